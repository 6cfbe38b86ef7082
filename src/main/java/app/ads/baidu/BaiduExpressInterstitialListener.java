/*
 * Load shows the ad at once and then reports it as loaded. Exposure reports the show and, when an
 * eCPM level is available, a request record. Close reports the close, destroys the ad and clears
 * the adapter's slot. Each failure callback (no ad, load failure, cache failure, exposure failure)
 * goes through adapter.fail, which reports and runs the fallback at most once per request. Cache
 * success and landing-page close are only logged.
 */
package app.ads.baidu;

import android.util.Log;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import app.ui.handlers.AdResultReporter;

import model.AdPlatform;

import java.util.UUID;

/**
 * The express interstitial callbacks of BaiduSplashAdapter mode 0: shown as soon as it loads, reported to the
 * reporter, failures through the adapter's fail.
 */
public final class BaiduExpressInterstitialListener implements ExpressInterstitialListener {
    public final BaiduSplashAdapter adapter;
    public final AdResultReporter reporter;
    public final String placementId;

    public BaiduExpressInterstitialListener(BaiduSplashAdapter adapter, AdResultReporter reporter, String placementId) {
        this.adapter = adapter;
        this.reporter = reporter;
        this.placementId = placementId;
    }

    @Override
    public void onADExposed() {
        Log.d("TAds", "baidu interstitial onADExposed");
        reporter.onAdShown(AdPlatform.BAIDU, adapter.adSlotId, placementId);
        // A fresh UUID is sent on every exposure, and only when the ad still exists and reports an eCPM level.
        ExpressInterstitialAd expressInterstitialAd = (ExpressInterstitialAd) adapter.splashAd;
        if (expressInterstitialAd != null) {
            String ecpmLevel = expressInterstitialAd.getECPMLevel();
            if (ecpmLevel != null) {
                reporter.onAdRequested(AdPlatform.BAIDU, adapter.adSlotId, placementId, ecpmLevel, UUID.randomUUID().toString());
            }
        }
    }

    @Override
    public void onADExposureFailed() {
        Log.d("TAds", "baidu interstitial onADExposureFailed");
        // Exposure failure and cache failure carry no SDK code, so 0 is passed with the callback's
        // name as the message.
        adapter.fail(0, "onADExposureFailed");
    }

    @Override
    public void onADLoaded() {
        Log.d("TAds", "baidu interstitial onADLoaded");
        // The adapter's splashAd is read again here because fail or close may already have cleared
        // it. When it is null, show is skipped but the load is still reported.
        ExpressInterstitialAd expressInterstitialAd = (ExpressInterstitialAd) adapter.splashAd;
        if (expressInterstitialAd != null) {
            expressInterstitialAd.show();
        }
        reporter.onAdLoaded(AdPlatform.BAIDU, adapter.adSlotId, placementId);
    }

    @Override
    public void onAdCacheFailed() {
        Log.d("TAds", "baidu interstitial onAdCacheFailed");
        adapter.fail(0, "onAdCacheFailed");
    }

    @Override
    public void onAdCacheSuccess() {
        Log.d("TAds", "baidu interstitial onAdCacheSuccess");
    }

    @Override
    public void onAdClick() {
        Log.d("TAds", "baidu interstitial onAdClick");
        reporter.onAdClick(AdPlatform.BAIDU, adapter.adSlotId, placementId);
    }

    @Override
    public void onAdClose() {
        Log.d("TAds", "baidu interstitial onAdClose");
        reporter.onAdClosed(AdPlatform.BAIDU, adapter.adSlotId, placementId);
        ExpressInterstitialAd expressInterstitialAd = (ExpressInterstitialAd) adapter.splashAd;
        // destroy runs before the slot is cleared. Once the slot is cleared, a later fail call has
        // no ad to destroy.
        if (expressInterstitialAd != null) {
            expressInterstitialAd.destroy();
        }
        adapter.splashAd = null;
    }

    @Override
    public void onAdFailed(int code, String str) {
        Log.d("TAds", "baidu interstitial onAdFailed:" + str);
        // onAdFailed and onNoAd pass the SDK's code and message through unchanged.
        adapter.fail(code, str);
    }

    @Override
    public void onLpClosed() {
        Log.d("TAds", "baidu interstitial onLpClosed");
    }

    @Override
    public void onNoAd(int code, String str) {
        Log.d("TAds", "baidu interstitial onNoAd:" + str);
        adapter.fail(code, str);
    }
}
