package app.di;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponent;

import common.SupplierCallback;

import components.ApplicationEntryPoint;

import entry.ApplicationHooks;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import modules.AppModule;

import network.NetworkModule;

import java.util.Collections;
import java.util.Set;

public final class DependencyContainer implements AppComponent, ApplicationHooks, ApplicationEntryPoint, GeneratedComponent,
        FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    public final DependencyContainer self = this;
    public final SupplierCallback applicationContextModule;
    public final NetworkModule networkModule;
    
    public final Provider serviceConfigProvider;
    public final Provider okHttpClientProvider;
    public final Provider settingsRepositoryProvider;
    public final Provider retrofitProvider;
    public final Provider appIdProvider;
    public final Provider apiServiceProvider;
    public final Provider verifierTokenProvider;

    public DependencyContainer(SupplierCallback applicationContextModule, AppModule dataModule, NetworkModule networkModule,
                        AppModule interceptorsModule) {
        this.applicationContextModule = applicationContextModule;
        this.networkModule = networkModule;
        
        // The index passed to ServiceFactory selects what each provider builds. Indexes do not
        // follow field order (settings is 4, Retrofit is 3, ApiService is 2), so match them by number,
        // not by position.
        this.serviceConfigProvider = DoubleCheck.provider(new ServiceFactory(this, 0));
        this.okHttpClientProvider = DoubleCheck.provider(new ServiceFactory(this, 1));
        this.settingsRepositoryProvider = DoubleCheck.provider(new ServiceFactory(this, 4));
        this.retrofitProvider = DoubleCheck.provider(new ServiceFactory(this, 3));
        this.appIdProvider = DoubleCheck.provider(new ServiceFactory(this, 5));
        this.apiServiceProvider = DoubleCheck.provider(new ServiceFactory(this, 2));
        // ViewModelSupplier reads apiServiceProvider as ApiService,
        // settingsRepositoryProvider as Settings and verifierTokenProvider as String. Changing
        // what an index builds breaks those casts.
        this.verifierTokenProvider = DoubleCheck.provider(new ServiceFactory(this, 6));
    }

    // The app binds no @DisableFragmentGetContextFix flag (HiltBaseFragment asks it through Hilt).
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
        return Collections.emptySet();
    }
}
