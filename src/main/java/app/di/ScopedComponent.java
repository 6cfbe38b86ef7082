package app.di;

import dagger.hilt.internal.GeneratedComponent;

import components.RetainedComponent;
import components.RetainedEntryPoint;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

public final class ScopedComponent implements RetainedComponent, RetainedEntryPoint, GeneratedComponent {

    public final DependencyContainer singleton;
    public final ScopedComponent self = this;

    public ScopedComponent(DependencyContainer singleton) {
        this.singleton = singleton;
        // The per-call factory is wrapped by DoubleCheck.provider. This field is declared below the
        // constructor but must be assigned here because it is final.
        this.provider = DoubleCheck.provider(new FactoryProvider());
    }
    public final Provider provider;
}
