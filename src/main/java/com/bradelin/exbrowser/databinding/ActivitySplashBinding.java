package com.bradelin.exbrowser.databinding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The views of activity_splash (built by SplashBindingSupplier kind 0): the splash ad's container and the app name.
 */
public final class ActivitySplashBinding {
    /**
     * Final: the views are set once at construction and never replaced.
     */
    public final ConstraintLayout rootView;
    public final FrameLayout splashContainer;
    public final TextView splashText;

    public ActivitySplashBinding(ConstraintLayout rootView, FrameLayout splashContainer, TextView splashText) {
        this.rootView = rootView;
        this.splashContainer = splashContainer;
        this.splashText = splashText;
    }

    /**
     * Returns the same ConstraintLayout as rootView, the root of activity_splash.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
