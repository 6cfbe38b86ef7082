/*
 * Registers the CSJ ad network as one AdSlot source. It reports readiness from the SDK's own flag,
 * builds a new splash, reward or interstitial loader on every getter call, bound to the matching
 * slot id, and starts the SDK in init. In init, an empty app id ends early and calls only
 * onFinish. An SDK that is already ready gets onFinish then a SUCCESS result at once. Otherwise
 * the SDK is configured and started, and CsjInitCallback reports the outcome later.
 */
package ads.csj;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bradelin.exbrowser.MyApplication;

import ads.fallback.AdSlot;
import ads.fallback.InterstitialAdLoader;
import ads.fallback.RewardAdLoader;
import ads.fallback.SplashAdLoader;
import model.AdPlatform;
import model.AdResultStatus;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

public final class CsjAdProvider implements AdSlot {

    public final String appId;

    public final String splashSlotId;

    public final String interstitialSlotId;

    public final String rewardSlotId;

    public CsjAdProvider(String appId, String splashSlotId, String interstitialSlotId, String rewardSlotId) {
        this.appId = appId;
        this.splashSlotId = splashSlotId;
        this.interstitialSlotId = interstitialSlotId;
        this.rewardSlotId = rewardSlotId;
    }

    @Override
    public boolean isEnabled() {
        // Readiness comes only from the SDK, so this provider counts as disabled until init has
        // completed successfully.
        return TTAdSdk.isSdkReady();
    }

    @Override
    public AdPlatform getPlatform() {
        return AdPlatform.CSJ;
    }

    @Override
    public SplashAdLoader getSplashAdLoader() {
        return new CsjSplashAd(splashSlotId);
    }

    @Override
    public RewardAdLoader getRewardAdLoader() {
        return new CsjRewardAd(rewardSlotId);
    }

    @Override
    public InterstitialAdLoader getInterstitialAdLoader() {
        return new CsjInterstitialAd(interstitialSlotId);
    }

    @Override
    public void init(final MyApplication context, Function0<Unit> onFinish, Function4<AdPlatform, AdResultStatus, Integer, String, Unit> onResult) {
        String appId = this.appId;
        // A null or empty app id skips the SDK entirely and gives no onResult, so callers only
        // learn that init is over.
        if (appId == null || appId.length() == 0) {
            Log.d("TAds", "csj appId null");
            onFinish.invoke();
            return;
        }

        // A second init after success does not configure the SDK again; it repeats the finish and
        // SUCCESS callbacks in the same order CsjInitCallback uses.
        if (TTAdSdk.isSdkReady()) {
            Log.d("TAds", "csj sdk init isSdkReady");
            onFinish.invoke();
            onResult.invoke(AdPlatform.CSJ, AdResultStatus.SUCCESS, 0, null);
            return;
        }

        TTAdConfig config = new TTAdConfig.Builder()
                .appId(appId)
                .useMediation(false)
                .titleBarTheme(0)
                .allowShowNotify(true)
                // network types on which downloads start directly
                .directDownloadNetworkType(4, 3, 5, 6)
                .supportMultiProcess(false)
                .customController(new CsjCustomController())
                .build();
        // init must come before start, because start is what triggers the success or fail callback
        // that carries the caller's two functions.
        TTAdSdk.init(context, config);
        TTAdSdk.start(new CsjInitCallback(onFinish, onResult));
    }

}
