package app.di;

import app.provider.GeneratedComponent;

import components.RetainedComponent;
import components.RetainedEntryPoint;

import inject.CachingProvider;
import inject.Provider;

public final class ScopedComponent implements RetainedComponent, RetainedEntryPoint, GeneratedComponent {

    public final DependencyContainer singleton;
    public final ScopedComponent self = this;

    public ScopedComponent(DependencyContainer singleton) {
        this.singleton = singleton;
        // The per-call factory is wrapped by CachingProvider.of. This field is declared below the
        // constructor but must be assigned here because it is final.
        this.provider = CachingProvider.of(new FactoryProvider());
    }
    public final Provider provider;
}
