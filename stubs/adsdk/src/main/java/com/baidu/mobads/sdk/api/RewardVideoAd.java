/* Stand-in for the Baidu Mobads ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

/** load() answers onAdLoaded while adsToServe is above 0 (taking one), else onAdFailed("no ad"). */
public final class RewardVideoAd {
    public static int adsToServe;
    /** The eCPM level the served ads report. */
    public static String ecpmLevel;
    /** The last ad made, for a test to close. */
    public static RewardVideoAd last;

    private final RewardVideoAdListener listener;
    public boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
        last = this;
    }

    public interface RewardVideoAdListener {
        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdSkip(float playScale);

        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdFailed(String message);

        void onAdClose(float playScale);

        void onRewardVerify(boolean rewardVerify);
    }

    public void load() {
        if (adsToServe <= 0) {
            listener.onAdFailed("no ad");
            return;
        }
        adsToServe--;
        listener.onAdLoaded();
    }

    /** Nothing is drawn: the show is answered with onAdShow. */
    public void show() {
        shown = true;
        listener.onAdShow();
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    /** Test hook: the user closes the ad. */
    public void close() {
        // Always reports the whole video played (1f); the real SDK passes the share actually
        // played.
        listener.onAdClose(1f);
    }
}
