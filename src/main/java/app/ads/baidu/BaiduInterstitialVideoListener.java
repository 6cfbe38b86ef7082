/*
 * Bridges full-screen video ad events from the Baidu SDK to an AdResultReporter for one
 * BaiduInterstitialVideo loader. As soon as the ad loads it is shown. When it is displayed, the
 * listener reports the show and, if the SDK gives an eCPM level, a request record tagged with a
 * fresh random UUID. Failures go to the loader's fail method with code 0. Closing reports the
 * close and drops the loader's references to the ad and its callback.
 */
package app.ads.baidu;

import android.util.Log;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;

import app.ui.handlers.AdResultReporter;

import model.AdPlatform;

import java.util.UUID;

public final class BaiduInterstitialVideoListener implements FullScreenVideoAd.FullScreenVideoAdListener {
    public final AdResultReporter reporter;
    public final BaiduInterstitialVideo ad;
    /**
     * Caller-supplied slot name, passed to every reporter call next to the loader's own adSlotId.
     */
    public final String slotId;

    public BaiduInterstitialVideoListener(AdResultReporter reporter, BaiduInterstitialVideo ad, String slotId) {
        this.reporter = reporter;
        this.ad = ad;
        this.slotId = slotId;
    }

    @Override
    public final void playCompletion() {
        Log.d("TAds", "baidu interstitial video playCompletion");
    }

    @Override
    public final void onVideoDownloadSuccess() {
        Log.d("TAds", "baidu interstitial video onVideoDownloadSuccess");
    }

    @Override
    public final void onVideoDownloadFailed() {
        Log.d("TAds", "baidu interstitial video onVideoDownloadFailed");
        // A failed video download counts as a load failure, with 0 as the code and the callback
        // name as the message.
        ad.fail(0, "onVideoDownloadFailed");
    }

    @Override
    public final void onAdSkip(float skipDuration) {
        Log.d("TAds", "baidu interstitial video onAdSkip");
    }

    @Override
    public final void onAdLoaded() {
        Log.d("TAds", "baidu interstitial video onAdLoaded");
        FullScreenVideoAd fullScreenVideoAd = ad.ad;
        // ad.ad can be null here, for example after onAdClose has cleared it; the loaded report is
        // still sent in that case.
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.show();
        }
        reporter.onAdLoaded(AdPlatform.BAIDU, ad.adSlotId, slotId);
    }

    @Override
    public final void onAdShow() {
        Log.d("TAds", "baidu interstitial video onAdShow");
        reporter.onAdShown(AdPlatform.BAIDU, ad.adSlotId, slotId);
        FullScreenVideoAd fullScreenVideoAd = ad.ad;
        if (fullScreenVideoAd != null) {
            // getECPMLevel may return null; then no request record is sent, although onAdShown has
            // already been reported above.
            String ecpm = fullScreenVideoAd.getECPMLevel();
            if (ecpm != null) {
                reporter.onAdRequested(AdPlatform.BAIDU, ad.adSlotId, slotId,
                    ecpm, UUID.randomUUID().toString());
            }
        }
    }

    @Override
    public final void onAdClick() {
        Log.d("TAds", "baidu interstitial video onAdClick");
        reporter.onAdClick(AdPlatform.BAIDU, ad.adSlotId, slotId);
    }

    @Override
    public final void onAdFailed(String message) {
        Log.d("TAds", "baidu interstitial video onAdFailed:" + message);
        ad.fail(0, message);
    }

    @Override
    public final void onAdClose(float playScale) {
        Log.d("TAds", "baidu interstitial video onAdClose");
        final BaiduInterstitialVideo adLoader = this.ad;
        // The close is reported before the fields are nulled; any later callback on this loader
        // then finds a null ad and skips its show and eCPM steps.
        reporter.onAdClosed(AdPlatform.BAIDU, adLoader.adSlotId, slotId);
        adLoader.ad = null;
        adLoader.callback = null;
    }
}
