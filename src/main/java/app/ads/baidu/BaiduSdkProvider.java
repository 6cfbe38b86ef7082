/*
 * Describes the Baidu platform to the fallback ad system. It holds the app ID and slot IDs, starts
 * the SDK, and builds a new loader for splash, interstitial or reward ads on each request.
 * isEnabled returns the initialized flag, which init resets to false and BaiduInitListener later
 * sets from the SDK result.
 */
package app.ads.baidu;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bradelin.exbrowser.MyApplication;

import ads.fallback.AdSlot;
import ads.fallback.SplashAdLoader;
import ads.fallback.InterstitialAdLoader;
import ads.fallback.RewardAdLoader;

import model.AdPlatform;
import model.AdResultStatus;

public final class BaiduSdkProvider implements AdSlot {
    public final String appId;
    public final String splashSlotId;
    public final String interstitialSlotId;
    public final boolean useVideo;
    public final String rewardSlotId;

    /**
     * Written by init and by BaiduInitListener, and false until a success callback arrives.
     */
    public boolean initialized;

    public BaiduSdkProvider(String appId, String splashSlotId, String interstitialSlotId,
                            boolean useVideo, String rewardSlotId) {
        this.appId = appId;
        this.splashSlotId = splashSlotId;
        this.interstitialSlotId = interstitialSlotId;
        this.useVideo = useVideo;
        this.rewardSlotId = rewardSlotId;
    }

    @Override
    public final AdPlatform getPlatform() {
        return AdPlatform.BAIDU;
    }

    @Override
    public final RewardAdLoader getRewardAdLoader() {
        // Each call builds a fresh loader, and nothing is cached on the provider.
        return new BaiduRewardVideo(rewardSlotId);
    }

    @Override
    public final SplashAdLoader getSplashAdLoader() {
        return new BaiduSplashAdapter(splashSlotId, 1);
    }

    @Override
    public final boolean isEnabled() { return initialized; }

    @Override
    public final void init(MyApplication application, Function0<Unit> initCallback, Function4<AdPlatform, AdResultStatus, Integer, String, Unit> resultCallback) {
        initialized = false;
        String appId = this.appId;
        // A null or empty appId skips the SDK entirely: initCallback runs but resultCallback does
        // not, so no success or failure result is reported for this platform.
        if (appId == null || appId.length() == 0) {
            Log.d("TAds", "baidu appId null");
            initialized = false;
            initCallback.invoke();
            return;
        }

        // The outcome arrives through BaiduInitListener, which sets initialized and invokes both
        // callbacks; the provider passes itself so the listener can write the flag.
        new BDAdConfig.Builder()
            .setAppsid(appId)
            .setBDAdInitListener(new BaiduInitListener(this, initCallback, resultCallback))
            .build(application).init();

        // Allows the Baidu SDK to read the device ID; this runs on every init that has an appId,
        // after the SDK init call.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
    }

    @Override
    public final InterstitialAdLoader getInterstitialAdLoader() {
        // useVideo selects the full-screen video loader. Otherwise the splash adapter is used on
        // the same interstitialSlotId, with 0 where the splash loader passes 1.
        return useVideo ?
            new BaiduInterstitialVideo(interstitialSlotId) :
            new BaiduSplashAdapter(interstitialSlotId, 0);
    }
}
