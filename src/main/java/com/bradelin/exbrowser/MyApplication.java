package com.bradelin.exbrowser;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.di.DependencyContainer;
import app.provider.ComponentProvider;

import common.SupplierCallback;

import dagger.hilt.internal.GeneratedComponentManager;

import modules.AppModule;

import network.NetworkModule;

/**
 * The application object named in the manifest. The state the screens share lives in StateModel.
 * It gives WorkManager (the download tasks) its configuration, since the app's manifest has no
 * WorkManager initializer: WorkManager starts on its first use. It holds the root of the dependency
 * graph (app/di), which the screens' view model factories reach through getComponent().
 */
public class MyApplication extends Application implements Configuration.Provider, ComponentProvider,
        GeneratedComponentManager<Object> {

    private volatile DependencyContainer component;

    @Override
    public Object getComponent() {
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    component = new DependencyContainer(new SupplierCallback(this, 0), new AppModule(),
                            new NetworkModule(), new AppModule());
                }
            }
        }
        return component;
    }

    // The same graph, for Hilt's own look-ups of entry points (EntryPointAccessors.fromApplication).
    @Override
    public Object generatedComponent() {
        return getComponent();
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
