/* Stand-in for the CSJ (Pangle) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in (TTAdNative). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** A test makes one (with the eCPM the show reports, or null) and hands it to TTAdNative.rewardVideoAd. */
public final class TTRewardVideoAd {
    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;
    public Activity shownOn;

    public TTRewardVideoAd(MediationBaseManager mediationManager) {
        this.mediationManager = mediationManager;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name, int code, String msg);

        void onSkippedVideo();

        void onRewardArrived(boolean arrived, int type, Bundle extra);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Nothing is drawn: the show is answered with onAdShow. */
    public void showRewardVideoAd(Activity activity) {
        shownOn = activity;
        if (listener != null) listener.onAdShow();
    }

    /** Test hook: the user closes the ad. */
    public void close() {
        if (listener != null) listener.onAdClose();
    }
}
