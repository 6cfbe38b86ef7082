package ads.csj;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import ads.fallback.AdFallback;
import ads.fallback.RewardAdLoader;
import app.ui.handlers.AdResultReporter;
import event.AdEventType;
import model.AdScene;

/**
 * Loads a CSJ reward video; CsjRewardLoadListener shows it once loaded. One request at a time: a new load replaces
 * the request id, reporter and fallback of the previous one.
 */
public final class CsjRewardAd implements RewardAdLoader {

    public final String slotId;

    public TTRewardVideoAd rewardVideoAd;

    public String requestId;

    public AdResultReporter adHost;

    public AdFallback fallback;

    public CsjRewardAd(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public void loadRewardAd(Activity activity, String requestId, AdResultReporter adHost, AdFallback fallback) {
        // With no slot id no request is made and the fallback runs at once, without a report.
        if (slotId == null || slotId.length() == 0) {
            Log.d("TAds", "csj reward not adId");
            fallback.invoke();
            return;
        }
        // Each load overwrites these, so reportError reports against the latest request and runs
        // its fallback.
        this.requestId = requestId;
        this.adHost = adHost;
        this.fallback = fallback;
        // Only the slot id goes to the SDK; the request id travels in the listener.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setOrientation(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Loading starts only after the fields are set, so a fast error already finds adHost and
        // fallback.
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadRewardVideoAd(adSlot, new CsjRewardLoadListener(this, adHost, requestId, activity));
    }

    // Reports the failure as a reward video FAIL, drops the ad and hands the request to the fallback.
    public void reportError(int code, String message) {
        // Needs a prior load with a non-empty slot id, since adHost, requestId and fallback are
        // set only there.
        adHost.activity.adViewModel.reportFailure(AdScene.REWARD_VIDEO, AdEventType.FAIL, code, message, slotId, requestId, "csj");
        // The ad is cleared before the fallback runs, so the next platform starts with no CSJ ad
        // held.
        rewardVideoAd = null;
        fallback.invoke();
    }
}
