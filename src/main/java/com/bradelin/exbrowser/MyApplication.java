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

    /**
     * volatile for the double-checked creation in getComponent. Without it, another thread could
     * see a partly built container.
     */
    private volatile DependencyContainer component;

    // ads: the platforms of the config, made and started once; each start's outcome goes to
    // AdPlatformChain.loadedPlatforms / failedPlatforms. An empty app id skips that platform.
    public final java.util.List<ads.fallback.AdSlot> adProviders = new java.util.ArrayList<>();

    public void startAds(app.model.AdConfigModel config) {
        // Runs at most once. A null or disabled config is ignored, and so is any config once
        // providers exist.
        if (config == null || !config.isEnable() || !adProviders.isEmpty()) return;
        app.model.SplashAdModel s = config.getSplashAd();
        app.model.InterstitialAdModel i = config.getInterstitialAd();
        app.model.RewardVideoAdModel r = config.getRewardVideoAd();
        // A missing splash, interstitial or reward model gives null ids for that slot. The app id
        // is passed either way.
        adProviders.add(new ads.csj.CsjAdProvider(config.getCsjAppId(), s == null ? null : s.getCsjAdId(),
                i == null ? null : i.getCsjAdId(), r == null ? null : r.getCsjAdId()));
        adProviders.add(new app.ads.baidu.BaiduSdkProvider(config.getBaiduAppId(), s == null ? null : s.getBaiduAdId(),
                i == null ? null : i.getBaiduAdId(), i != null && i.getBaiduFullVideo(), r == null ? null : r.getBaiduAdId()));
        for (ads.fallback.AdSlot provider : adProviders) {
            // The first lambda is a no-op completion. Every start outcome is added by platform id
            // to the shared AdPlatformChain lists.
            provider.init(this, () -> kotlin.Unit.INSTANCE, (platform, status, code, message) -> {
                (status == model.AdResultStatus.SUCCESS ? ads.fallback.AdPlatformChain.INSTANCE.getLoadedPlatforms()
                        : ads.fallback.AdPlatformChain.INSTANCE.getFailedPlatforms()).add(platform.id);
                return kotlin.Unit.INSTANCE;
            });
        }
    }

    // The started platforms in the given order of platform ids (AdPlatform.id).
    public java.util.List<ads.fallback.AdSlot> adSlots(Iterable<String> order) {
        java.util.List<ads.fallback.AdSlot> slots = new java.util.ArrayList<>();
        // Follows the given order, not adProviders. An unknown id is skipped and a repeated id
        // adds the provider twice. Example: order [b, a] with providers a, b gives [b, a].
        for (String id : order) {
            for (ads.fallback.AdSlot provider : adProviders) {
                if (provider.getPlatform().id.equals(id)) slots.add(provider);
            }
        }
        return slots;
    }

    @Override
    public Object getComponent() {
        // The lock is taken only while component is still null. The second check stops two threads
        // from each building a container.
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
        // Default configuration, with no custom worker factory or executor.
        return new Configuration.Builder().build();
    }
}
