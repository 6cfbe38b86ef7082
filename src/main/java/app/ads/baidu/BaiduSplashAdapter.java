/*
 * Each load records the request id and fallback, resets done, builds the SDK ad, stores it in
 * splashAd and calls load. The listeners then drive the rest and end in fail on any error. Which
 * method is called picks the ad kind; mode only picks the log text and whether fail reports to the
 * reporter.
 */
package app.ads.baidu;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.SplashAd;

import ads.fallback.SplashAdLoader;
import ads.fallback.InterstitialAdLoader;
import ads.fallback.AdFallback;
import app.ui.handlers.AdResultReporter;
import app.ui.handlers.SplashAdListener;
import model.AdPlatform;

/**
 * Baidu's splash (mode 1) and express interstitial (mode 0) on one slot id. splashAd holds the SDK ad of the
 * running request (a SplashAd or an ExpressInterstitialAd); one request at a time.
 */
public final class BaiduSplashAdapter implements SplashAdLoader, InterstitialAdLoader {
    public final String adSlotId;
    public final int mode;
    public Object splashAd;
    public AdResultReporter reporter;
    public String requestId;
    public AdFallback fallback;
    /**
     * Set by fail and reset by each new load, so repeated error callbacks of one request trigger
     * the report and the fallback only once.
     */
    private boolean done;

    public BaiduSplashAdapter(String adSlotId, int mode) {
        this.adSlotId = adSlotId;
        this.mode = mode;
    }

    @Override
    public void loadSplashAd(Context context, FrameLayout container, String adId, SplashAdListener listener, AdFallback fallback) {
        if (adSlotId == null || adSlotId.length() == 0) {
            Log.d("TAds", "baidu splash not adSlotId");
            fallback.invoke();
            return;
        }
        // The splash path sets no reporter; fail reports through the reporter only in mode 0.
        this.requestId = adId;
        this.fallback = fallback;
        done = false;
        SplashAd ad = new SplashAd(context, adSlotId, new BaiduSplashListener(this, container, listener, adId));
        // splashAd is set before load() so that listener callbacks find the ad.
        splashAd = ad;
        ad.load();
    }

    @Override
    public void showInterstitialAd(Activity activity, String requestId, AdResultReporter reporter, AdFallback fallback) {
        if (adSlotId == null || adSlotId.length() == 0) {
            Log.d("TAds", "baidu interstitial not adSlotId");
            fallback.invoke();
            return;
        }
        this.requestId = requestId;
        this.reporter = reporter;
        this.fallback = fallback;
        done = false;
        ExpressInterstitialAd ad = new ExpressInterstitialAd(activity, adSlotId);
        splashAd = ad;
        // The listener gets the request id as its placementId, so its reports carry both the slot
        // id and the request id.
        ad.setLoadListener(new BaiduExpressInterstitialListener(this, reporter, requestId));
        ad.load();
    }

    // Reports the failure once per request (the interstitial through its reporter), drops the ad and hands the
    // request to the fallback.
    public void fail(int code, String message) {
        if (done) return;
        done = true;
        Log.d("TAds", "baidu " + (mode == 1 ? "splash" : "interstitial") + " fail: " + code + " " + message);
        // A splash failure is only logged here; an interstitial failure is reported when a
        // reporter was set.
        if (mode == 0 && reporter != null) {
            reporter.onAdFailed(AdPlatform.BAIDU, adSlotId, requestId, code, message);
        }
        // Both checks are needed because splashAd may hold either SDK type; null matches neither.
        if (splashAd instanceof SplashAd) ((SplashAd) splashAd).destroy();
        if (splashAd instanceof ExpressInterstitialAd) ((ExpressInterstitialAd) splashAd).destroy();
        splashAd = null;
        // The fallback runs last, after the ad is destroyed and the slot cleared.
        fallback.invoke();
    }
}
