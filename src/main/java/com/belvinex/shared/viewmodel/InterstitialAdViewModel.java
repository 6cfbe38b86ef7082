/*
 * Extends AdViewModel with public state for an interstitial slot: ad objects from two ad SDKs,
 * source and placement strings, and ready, showing and loading flags. Its only behavior, showAd,
 * starts a coroutine on the view model scope and returns at once, leaving the showing work to that
 * coroutine.
 */
package com.belvinex.shared.viewmodel;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.ViewModelKt;

import c1.CoroutineLauncher;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import f0.AdConfig;

import i0.AdSettings;

import o0.AdProvider;

import q0.AdPlatform;

import v0.ShowInterstitialCoroutine;

public final class InterstitialAdViewModel extends AdViewModel {
    public UnifiedInterstitialAD unifiedInterstitialAd;
    public String adSource;
    public TTFullScreenVideoAd fullScreenVideoAd;
    public AdPlatform slot;
    public boolean isReady;
    public boolean isShowing;
    public String placementId;
    public boolean isLoading;

    // Launches the interstitial show coroutine in this view model's scope.
    public final void showAd(Activity activity, AdConfig server, long ad) {
        // viewModelScope is cancelled when this view model is cleared.
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(this), null, null, new ShowInterstitialCoroutine(ad, this, activity, server, null), 3);
    }

    public InterstitialAdViewModel(Application application, AdProvider listApi, AdProvider detailApi, AdProvider configRepository, AdSettings apiClient) {
        super(application, listApi, detailApi, configRepository, apiClient);
    }
}
