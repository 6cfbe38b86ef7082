/*
 * Handles the display events of a loaded CSJ reward video. Show and click go straight to the
 * activity's adViewModel as REWARD_VIDEO events tagged "csj". Close goes to the AdResultReporter,
 * and a playback error goes back to CsjRewardAd.reportError. Completion, skip and reward arrival
 * only log, and reward verification does nothing.
 */
package ads.csj;

import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import event.AdEventType;
import app.ui.handlers.AdResultReporter;
import model.AdPlatform;
import model.AdScene;

public final class CsjRewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

    public final AdResultReporter adHost;

    public final CsjRewardAd rewardAd;

    public final String slotId;

    public CsjRewardInteractionListener(AdResultReporter adHost, CsjRewardAd rewardAd, String slotId) {
        this.adHost = adHost;
        this.rewardAd = rewardAd;
        this.slotId = slotId;
    }

    @Override
    public void onAdShow() {
        Log.d("TAds", "csj reward onAdShow");
        adHost.activity.adViewModel.reportEvent(AdScene.REWARD_VIDEO, AdEventType.SHOW, rewardAd.slotId, slotId, "csj");
        // The eCPM report needs the ad, its mediation manager and its show eCPM to all be
        // non-null; it is sent with the "reward_video" scene string and both slot ids.
        TTRewardVideoAd rewardVideoAd = rewardAd.rewardVideoAd;
        if (rewardVideoAd != null) {
            MediationBaseManager mediationManager = rewardVideoAd.getMediationManager();
            if (mediationManager != null) {
                MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                if (showEcpm != null) {
                    String slotId0 = rewardAd.slotId;
                    String ecpm = showEcpm.getEcpm();
                    String requestId = showEcpm.getRequestId();
                    adHost.activity.adViewModel.reportEcpm("csj", slotId0, ecpm, requestId, "reward_video", slotId);
                }
            }
        }
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("TAds", "csj reward onAdVideoBarClick");
        adHost.activity.adViewModel.reportEvent(AdScene.REWARD_VIDEO, AdEventType.CLICK, rewardAd.slotId, slotId, "csj");
    }

    @Override
    public void onAdClose() {
        Log.d("TAds", "csj reward onAdClose");
        adHost.onAdClosed(AdPlatform.CSJ, rewardAd.slotId, slotId);
        // Clearing the closed ad means a later onAdShow finds no ad and skips the eCPM report.
        rewardAd.rewardVideoAd = null;
    }

    @Override
    public void onVideoComplete() {
        Log.d("TAds", "csj reward onVideoComplete");
    }

    @Override
    public void onVideoError() {
        Log.d("TAds", "csj reward onVideoError");
        // Playback errors carry no SDK code, so 0 and a fixed message are reported instead.
        rewardAd.reportError(0, "onVideoError");
    }

    /**
     * Reward verification results are not acted on in this listener.
     */
    @Override
    public void onRewardVerify(boolean verify, int amount, String name, int code, String msg) {
    }

    @Override
    public void onSkippedVideo() {
        Log.d("TAds", "csj reward onSkippedVideo");
    }

    @Override
    public void onRewardArrived(boolean arrived, int type, Bundle extra) {
        Log.d("TAds", "csj reward onRewardArrived");
    }
}
