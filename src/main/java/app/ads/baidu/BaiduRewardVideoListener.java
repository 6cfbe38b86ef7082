/*
 * Relays Baidu reward video events for one BaiduRewardVideo loader. Load, show and click go
 * straight to the activity's adViewModel.reportEvent under AdScene.REWARD_VIDEO with the platform
 * string "baidu". The eCPM goes to reportEcpm with a random UUID. The only AdResultReporter method
 * called is onAdClosed. Failures, including a failed video download, call the loader's fail with
 * code 0.
 */
package app.ads.baidu;

import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import app.ui.handlers.AdResultReporter;

import event.AdEventType;

import model.AdPlatform;
import model.AdScene;

import java.util.UUID;

public final class BaiduRewardVideoListener implements RewardVideoAd.RewardVideoAdListener {
    public final AdResultReporter reporter;
    public final BaiduRewardVideo rewardAd;
    /**
     * Caller-supplied slot name, sent with every event alongside the loader's adId.
     */
    public final String slotId;

    public BaiduRewardVideoListener(AdResultReporter reporter, BaiduRewardVideo rewardAd, String slotId) {
        this.reporter = reporter;
        this.rewardAd = rewardAd;
        this.slotId = slotId;
    }

    @Override
    public final void playCompletion() {
        Log.d("TAds", "baidu reward_video playCompletion");
    }

    @Override
    public final void onVideoDownloadSuccess() {
        Log.d("TAds", "baidu reward_video onVideoDownloadSuccess");
    }

    @Override
    public final void onVideoDownloadFailed() {
        Log.d("TAds", "baidu reward_video onVideoDownloadFailed");
        // A failed video download is reported as a load failure, with the callback name as the
        // message.
        rewardAd.fail(0, "onVideoDownloadFailed");
    }

    @Override
    public final void onAdSkip(float playScale) {
        Log.d("TAds", "baidu reward_video onAdSkip");
    }

    @Override
    public final void onAdLoaded() {
        Log.d("TAds", "baidu reward_video onAdLoaded");
        RewardVideoAd rewardVideoAd = rewardAd.rewardAd;
        if (rewardVideoAd != null) {
            // The ad is shown as soon as it loads, and the SUCCESS event is sent even when
            // rewardAd.rewardAd was null.
            rewardVideoAd.show();
        }
        reporter.activity.adViewModel.reportEvent(AdScene.REWARD_VIDEO, AdEventType.SUCCESS, rewardAd.adId, slotId, "baidu");
    }

    @Override
    public final void onAdShow() {
        Log.d("TAds", "baidu reward_video onAdShow");

        AdResultReporter adResultReporter = reporter;
        adResultReporter.activity.adViewModel.reportEvent(AdScene.REWARD_VIDEO, AdEventType.SHOW, rewardAd.adId, slotId, "baidu");

        RewardVideoAd rewardVideoAd = rewardAd.rewardAd;
        if (rewardVideoAd != null) {
            String ecpm = rewardVideoAd.getECPMLevel();
            // No eCPM report is sent when the SDK returns null, but the SHOW event above has
            // already gone out.
            if (ecpm != null) {
                // The argument order differs from reportEvent: the platform string comes first,
                // then adId, eCPM and UUID, with the scene string and slotId last.
                adResultReporter.activity.adViewModel.reportEcpm("baidu", rewardAd.adId, ecpm,
                    UUID.randomUUID().toString(), "reward_video", slotId);
            }
        }
    }

    @Override
    public final void onAdClose(float playScale) {
        Log.d("TAds", "baidu reward_video onAdClose");

        final BaiduRewardVideo adLoader = this.rewardAd;
        reporter.onAdClosed(AdPlatform.BAIDU, adLoader.adId, slotId);
        // Only the ad reference is cleared; unlike the interstitial listener, no callback field is
        // reset here.
        adLoader.rewardAd = null;
    }

    @Override
    public final void onAdFailed(String message) {
        Log.d("TAds", "baidu reward_video onAdFailed:" + message);
        rewardAd.fail(0, message);
    }

    @Override
    public final void onAdClick() {
        Log.d("TAds", "baidu reward_video onAdClick");
        reporter.activity.adViewModel.reportEvent(AdScene.REWARD_VIDEO, AdEventType.CLICK, rewardAd.adId, slotId, "baidu");
    }

    @Override
    public final void onRewardVerify(boolean rewardVerify) {
        // The rewardVerify flag is only logged, and this listener reports no reward event for it.
        Log.d("TAds", "baidu reward_video onRewardVerify");
    }
}
