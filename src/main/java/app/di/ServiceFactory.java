/*
 * Each get reads the application context and builds the object for its index, pulling what it
 * needs from the container's other providers. The OkHttpClient needs the ServiceConfig, Retrofit
 * needs the OkHttpClient, the ApiService needs Retrofit, and the ServiceConfig and the token need
 * the Settings.
 */
package app.di;

import android.content.Context;

import app.api.ApiService;
import app.api.ServiceConfig;

import javax.inject.Provider;

import modules.AppModule;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import settings.Settings;

/**
 * Builds the application-wide objects of DependencyContainer by index: 0 the ServiceConfig, 1 the
 * OkHttpClient, 2 the ApiService, 3 the Retrofit, 4 the Settings, 5 the app id, 6 the device token.
 * DependencyContainer wraps each in DoubleCheck, so each is built once.
 */
public final class ServiceFactory implements Provider {
    public final DependencyContainer singleton;
    public final int index;

    public ServiceFactory(DependencyContainer singleton, int index) {
        this.singleton = singleton;
        this.index = index;
    }

    @Override
    public Object get() {
        // Read on every call, even for indexes that do not use it.
        Context context = (Context) singleton.applicationContextModule.value;
        switch (index) {
            case 0:
                return new ServiceConfig(context, (Integer) singleton.appIdProvider.get(),
                        (Settings) singleton.settingsRepositoryProvider.get(), (String) singleton.verifierTokenProvider.get());
            case 1:
                return singleton.networkModule.provideOkHttpClient((ServiceConfig) singleton.serviceConfigProvider.get());
            case 2:
                // The ApiService is created from the container's Retrofit, which is itself built
                // from the container's OkHttpClient.
                return ((Retrofit) singleton.retrofitProvider.get()).create(ApiService.class);
            case 3:
                return singleton.networkModule.provideRetrofit(context, (OkHttpClient) singleton.okHttpClientProvider.get());
            case 4:
                return AppModule.provideSettings(context);
            case 5:
                return AppModule.APP_ID;
            case 6:
                return AppModule.provideToken((Settings) singleton.settingsRepositoryProvider.get());
            default:
                // An index outside 0 to 6 throws an AssertionError holding that index.
                throw new AssertionError(index);
        }
    }
}
