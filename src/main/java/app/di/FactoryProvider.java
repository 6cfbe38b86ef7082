/*
 * Builds a new MainThreadGuard on every get(); ScopedComponent memoizes it through DoubleCheck.
 */
package app.di;

import app.viewmodel.MainThreadGuard;

import javax.inject.Provider;

public final class FactoryProvider implements Provider {
    @Override public Object get() {
        return new MainThreadGuard();
    }
}
