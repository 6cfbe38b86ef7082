/*
 * Receives the result of a CSJ reward video load. On success it stores the ad on CsjRewardAd,
 * attaches the interaction listener and shows the ad right away on the stored activity.
 */
package ads.csj;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import event.AdEventType;
import app.ui.handlers.AdResultReporter;
import model.AdScene;

public final class CsjRewardLoadListener implements TTAdNative.RewardVideoAdListener {

    public final CsjRewardAd rewardAd;

    public final AdResultReporter adHost;

    public final String slotId;

    public final Activity activity;

    public CsjRewardLoadListener(CsjRewardAd rewardAd, AdResultReporter adHost, String slotId, Activity activity) {
        this.rewardAd = rewardAd;
        this.adHost = adHost;
        this.slotId = slotId;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        Log.d("TAds", "csj reward onError: " + message);
        // Load errors go to CsjRewardAd.reportError with the SDK's code and message.
        rewardAd.reportError(code, message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        Log.d("TAds", "csj reward onRewardVideoAdLoad");
        adHost.activity.adViewModel.reportEvent(AdScene.REWARD_VIDEO, AdEventType.SUCCESS, rewardAd.slotId, slotId, "csj");
        // The ad is stored on CsjRewardAd before it is shown, because the interaction listener
        // reads rewardAd.rewardVideoAd in onAdShow to report the eCPM.
        rewardAd.rewardVideoAd = ttRewardVideoAd;
        TTRewardVideoAd rewardVideoAd = rewardAd.rewardVideoAd;
        if (rewardVideoAd != null) {
            // The interaction listener is attached before showRewardVideoAd so that the show,
            // click and close events reach it.
            rewardVideoAd.setRewardAdInteractionListener(
                    new CsjRewardInteractionListener(adHost, rewardAd, slotId)
            );
        }
        TTRewardVideoAd loadedAd = rewardAd.rewardVideoAd;
        if (loadedAd != null) {
            loadedAd.showRewardVideoAd(activity);
        }
    }

    /**
     * Caching callbacks trigger nothing, because the ad is already shown as soon as it loads.
     */
    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
        Log.d("TAds", "csj reward onRewardVideoCached");
    }
}
