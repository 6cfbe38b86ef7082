package app.di;

import app.provider.GeneratedComponent;

import common.SupplierCallback;

import components.ApplicationEntryPoint;

import entry.ApplicationHooks;

import inject.CachingProvider;
import inject.Provider;

import modules.AppModule;

import network.NetworkModule;

public final class DependencyContainer implements AppComponent, ApplicationHooks, ApplicationEntryPoint, GeneratedComponent {
    public final DependencyContainer self = this;
    public final SupplierCallback applicationContextModule;
    public final NetworkModule networkModule;
    
    public final Provider adViewModelProvider;
    public final Provider appVerifierViewModelProvider;
    public final Provider settingsRepositoryProvider;
    public final Provider payViewModelProvider;
    public final Provider dataProvider;
    public final Provider launcherViewModelProvider;
    public final Provider verifierTokenProvider;

    public DependencyContainer(SupplierCallback applicationContextModule, AppModule dataModule, NetworkModule networkModule,
                        AppModule interceptorsModule) {
        this.applicationContextModule = applicationContextModule;
        this.networkModule = networkModule;
        
        // The index passed to ServiceFactory selects what each provider builds. Indexes do not
        // follow field order (settings is 4, pay is 3, launcher is 2), so match them by number,
        // not by position.
        this.adViewModelProvider = CachingProvider.of(new ServiceFactory(this, 0));
        this.appVerifierViewModelProvider = CachingProvider.of(new ServiceFactory(this, 1));
        this.settingsRepositoryProvider = CachingProvider.of(new ServiceFactory(this, 4));
        this.payViewModelProvider = CachingProvider.of(new ServiceFactory(this, 3));
        this.dataProvider = CachingProvider.of(new ServiceFactory(this, 5));
        this.launcherViewModelProvider = CachingProvider.of(new ServiceFactory(this, 2));
        // ViewModelSupplier reads launcherViewModelProvider as ApiService,
        // settingsRepositoryProvider as Settings and verifierTokenProvider as String. Changing
        // what an index builds breaks those casts.
        this.verifierTokenProvider = CachingProvider.of(new ServiceFactory(this, 6));
    }
}
