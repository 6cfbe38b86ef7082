/*
 * Forwards the display events of a loaded CSJ interstitial to the AdResultReporter. Click, show
 * and close are each tagged with the CSJ platform, the ad's own slot id and the slotId this
 * listener was built with. On show it also reports the eCPM when one is available.
 */
package ads.csj;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import app.ui.handlers.AdResultReporter;
import model.AdPlatform;

public final class CsjInterstitialListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    public final AdResultReporter callback;

    public final CsjInterstitialAd ad;

    public final String slotId;

    public CsjInterstitialListener(AdResultReporter callback, CsjInterstitialAd ad, String slotId) {
        this.callback = callback;
        this.ad = ad;
        this.slotId = slotId;
    }

    @Override
    public void onAdVideoBarClick() {
        Log.d("TAds", "csj interstitial onAdVideoBarClick");
        callback.onAdClick(AdPlatform.CSJ, ad.slotId, slotId);
    }

    @Override
    public void onAdShow() {
        Log.d("TAds", "csj interstitial onAdShow");
        callback.onAdShown(AdPlatform.CSJ, ad.slotId, slotId);
        // The eCPM is reported only when the ad, its mediation manager and its show eCPM are all
        // present; a null anywhere along that chain skips the report without error.
        TTFullScreenVideoAd fullScreenVideoAd = ad.fullScreenAd;
        if (fullScreenVideoAd != null) {
            MediationBaseManager mediationManager = fullScreenVideoAd.getMediationManager();
            if (mediationManager != null) {
                MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
                if (showEcpm != null) {
                    String slotId0 = ad.slotId;
                    String ecpm = showEcpm.getEcpm();
                    String requestId = showEcpm.getRequestId();
                    callback.onAdRequested(AdPlatform.CSJ, slotId0, slotId, ecpm, requestId);
                }
            }
        }
    }

    @Override
    public void onAdClose() {
        Log.d("TAds", "csj interstitial onAdClose");
        callback.onAdClosed(AdPlatform.CSJ, ad.slotId, slotId);
        // Clearing the closed ad means a later onAdShow on this instance finds no ad and skips the
        // eCPM report.
        ad.fullScreenAd = null;
    }

    /**
     * Video completion and skip are ignored, so only bar clicks, show and close reach the
     * reporter.
     */
    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onSkippedVideo() {
    }
}
