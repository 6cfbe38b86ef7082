/*
 * Supplies the four view models to Hilt's view model factory. Each field is a ViewModelSupplier
 * whose index picks which view model it builds, and getHiltViewModelMap exposes them under the
 * view models' class names. createRepositorySource is the helper those suppliers call back into;
 * it builds a fresh payment source over the container's ApiService on every call.
 */
package app.di;

import app.api.ApiService;
import app.payment.PaymentRemoteSource;

import common.SupplierCallback;

import androidx.lifecycle.ViewModel;

import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

public final class ActivityComponent extends ViewModelFactoryBase {
    public final ViewModelSupplier adFactory;
    public final ViewModelSupplier appVerifierFactory;
    public final ViewModelSupplier launcherFactory;
    public final ViewModelSupplier payFactory;
    public final DependencyContainer singleton;

    public ActivityComponent(DependencyContainer singleton, ScopedComponent scoped) {
        this.singleton = singleton;
        // Each supplier gets this component so it can call createRepositorySource. The index must
        // match a case in ViewModelSupplier.
        this.adFactory = new ViewModelSupplier(singleton, this, 0);
        this.appVerifierFactory = new ViewModelSupplier(singleton, this, 1);
        this.launcherFactory = new ViewModelSupplier(singleton, this, 2);
        this.payFactory = new ViewModelSupplier(singleton, this, 3);
    }

    /**
     * Nothing is cached here: every call wraps a new PaymentRemoteSource in mode 0 with the
     * argument 13. The ApiService inside comes from a DoubleCheck provider, so that instance is
     * shared.
     */
    public SupplierCallback createRepositorySource() {
        return new SupplierCallback(new PaymentRemoteSource((ApiService)this.singleton.apiServiceProvider.get(), 0), 13);
    }

    // The suppliers by view model class name, as ViewModelComponent lists them.
    @Override
    public Map<Class<?>, Provider<ViewModel>> getHiltViewModelMap() {
        Map<String, Provider<ViewModel>> map = new HashMap<>();
        map.put("com.belvinex.shared.viewmodel.AdViewModel", (Provider) adFactory);
        map.put("com.belvinex.shared.viewmodel.AppVerifierViewModel", (Provider) appVerifierFactory);
        map.put("com.belvinex.shared.viewmodel.LauncherViewModel", (Provider) launcherFactory);
        map.put("com.belvinex.shared.viewmodel.PayViewModel", (Provider) payFactory);
        // These names must match the keys listed in ViewModelComponent.createFactory, or Hilt will
        // not find a provider for that view model.
        return LazyClassKeyMap.of(map);
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        return Collections.emptyMap();
    }
}
