/*
 * A banner view model type that adds nothing to AdViewModel; its constructor hands the application
 * and all four dependencies straight to the parent.
 */
package com.belvinex.shared.viewmodel;

import android.app.Application;

import i0.AdSettings;

import o0.AdProvider;

public final class BannerAdViewModel extends AdViewModel {
    public BannerAdViewModel(Application application, AdProvider listApi, AdProvider detailApi, AdProvider configRepository, AdSettings apiClient) {
        super(application, listApi, detailApi, configRepository, apiClient);
    }
}
