package ads.csj;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import app.ui.handlers.AdResultReporter;
import model.AdPlatform;

/**
 * Handles the CSJ full-screen video load of CsjInterstitialAd: a loaded ad is reported, gets its interaction
 * listener and is shown at once; a load error is reported and hands the request to the loader's fallback.
 */
public final class CsjInterstitialLoadListener implements TTAdNative.FullScreenVideoAdListener {

    /**
     * The interstitial whose state this listener sets; its slotId is sent ahead of this request's
     * slotId in every report.
     */
    public final CsjInterstitialAd ad;

    public final AdResultReporter adHost;

    public final String slotId;

    public final Activity activity;

    public CsjInterstitialLoadListener(CsjInterstitialAd ad, AdResultReporter adHost, String slotId, Activity activity) {
        this.ad = ad;
        this.adHost = adHost;
        this.slotId = slotId;
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        Log.d("TAds", "csj interstitial onError: " + code + " " + message);
        // The failure is reported before loadCallback runs, so the report always comes before
        // whatever the loader does next.
        adHost.onAdFailed(AdPlatform.CSJ, ad.slotId, slotId, code, message);
        ad.loadCallback.invoke();
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
        Log.d("TAds", "csj interstitial onFullScreenVideoAdLoad");
        adHost.onAdLoaded(AdPlatform.CSJ, ad.slotId, slotId);
        // fullScreenAd and loaded are set before the interaction listener is attached and the ad
        // is shown, so they are in place before any show callback.
        ad.fullScreenAd = fullScreenVideoAd;
        ad.loaded = true;
        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new CsjInterstitialListener(adHost, ad, slotId));
        fullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    /**
     * Nothing happens on the cached callbacks; the ad is already shown on load.
     */
    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
        Log.d("TAds", "csj interstitial onFullScreenVideoCached");
    }
}
