/*
 * Builds one view model per get() call, choosing which by the index fixed at construction: 0 ad, 1
 * app verifier, 2 launcher, 3 pay. Each case gets the Application from the context held by the
 * container, then pulls shared services from its DoubleCheck providers. It wraps them in task or
 * producer objects bound to the IO dispatcher. The singleton field and activity.singleton are the
 * same container, since ActivityComponent passes its own to every supplier.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import com.belvinex.shared.viewmodel.AdViewModel;
import com.belvinex.shared.viewmodel.AppVerifierViewModel;
import com.belvinex.shared.viewmodel.LauncherViewModel;
import com.belvinex.shared.viewmodel.PayViewModel;

import app.api.ApiService;
import app.payment.PaymentRemoteSource;
import app.preference.PreferenceFlowProducer;

import common.SupplierCallback;

import kotlinx.coroutines.Dispatchers;

import dagger.internal.Preconditions;
import javax.inject.Provider;

import remote.RemoteTask;

import repository.RepositoryTask;

import kotlinx.coroutines.CoroutineDispatcher;

import settings.Settings;

import dagger.hilt.android.internal.Contexts;

public final class ViewModelSupplier implements Provider {
    public final DependencyContainer singleton;
    public final ActivityComponent activity;
    public final int index;

    public ViewModelSupplier(DependencyContainer singleton, ActivityComponent activity, int index) {
        this.singleton = singleton;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public Object get() {
        SupplierCallback appCtx = singleton.applicationContextModule;
        DependencyContainer singletonRef = activity.singleton;
        // Any index outside 0 to 3 falls to default and fails with an AssertionError carrying that
        // index.
        switch(index) {
            case 0: {
                Application app = Contexts.getApplication((Context)appCtx.value);
                // Each createRepositorySource call makes a new remote source wrapper. The ad view
                // model therefore gets three separate ones, for repository modes 1, 0 and 2.
                SupplierCallback ecpmSource = activity.createRepositorySource();
                CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
                // Throws a NullPointerException here if the IO dispatcher is null, before any task
                // captures it.
                Preconditions.checkNotNull(ioDispatcher);
                // The RemoteTask passed third is built from the same payment source setup as the
                // app verifier case (mode 1, 14), but it runs in mode 1 instead of 0.
                return new AdViewModel(app,
                        new RepositoryTask(ecpmSource, ioDispatcher, 1),
                        new RepositoryTask(activity.createRepositorySource(), ioDispatcher, 0),
                        new RemoteTask(new SupplierCallback(new PaymentRemoteSource((ApiService)singletonRef.apiServiceProvider.get(), 1), 14),
                                ioDispatcher,
                                1),
                        (Settings)singleton.settingsRepositoryProvider.get(),
                        new RepositoryTask(activity.createRepositorySource(), ioDispatcher, 2));
            }
            case 1: {
                Application app = Contexts.getApplication((Context)appCtx.value);
                SupplierCallback supplier = new SupplierCallback(new PaymentRemoteSource((ApiService)singletonRef.apiServiceProvider.get(), 1), 14);
                CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
                Preconditions.checkNotNull(ioDispatcher);
                RemoteTask verifierTask = new RemoteTask(supplier, ioDispatcher, 0);
                // The token comes from a DoubleCheck provider, so every app verifier view model
                // gets the same cached string.
                String verifierToken = (String)singleton.verifierTokenProvider.get();
                return new AppVerifierViewModel(app, verifierTask, verifierToken);
            }
            case 2: {
                Application ctx = Contexts.getApplication((Context)appCtx.value);
                Settings settings = (Settings)singletonRef.settingsRepositoryProvider.get();
                CoroutineDispatcher repoDispatcher = Dispatchers.getIO();
                Preconditions.checkNotNull(repoDispatcher);
                PreferenceFlowProducer saveFlagUseCase = new PreferenceFlowProducer(settings, repoDispatcher, 0);
                // This second get() returns the same cached Settings as the first, so both
                // producers, in modes 0 and 1, share one instance.
                Settings checkSettings = (Settings)singletonRef.settingsRepositoryProvider.get();
                PreferenceFlowProducer checkFlagUseCase = new PreferenceFlowProducer(checkSettings, repoDispatcher, 1);
                return new LauncherViewModel(ctx, saveFlagUseCase, checkFlagUseCase);
            }
            case 3: {
                Application localCtx = Contexts.getApplication((Context)appCtx.value);
                // The pay view model gets the payment source in mode 2 with 15 directly, with no
                // dispatcher or task wrapper.
                SupplierCallback networkSupplier = new SupplierCallback(new PaymentRemoteSource((ApiService)singletonRef.apiServiceProvider.get(), 2), 15);
                return new PayViewModel(localCtx, networkSupplier);
            }
            default:
                throw new AssertionError(this.index);
        }
    }
}
