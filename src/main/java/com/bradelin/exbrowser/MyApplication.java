package com.bradelin.exbrowser;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The application object named in the manifest. The state the screens share lives in StateModel,
 * so nothing is set up here yet. It gives WorkManager (the download tasks) its configuration, since
 * the app's manifest has no WorkManager initializer: WorkManager starts on its first use.
 */
public class MyApplication extends Application implements Configuration.Provider {

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
