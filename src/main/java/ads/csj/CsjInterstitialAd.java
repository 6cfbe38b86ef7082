/*
 * Loads a CSJ full-screen video ad for an interstitial slot. showInterstitialAd stores the scene,
 * reporter and finish callback on this instance and resets loaded. It then starts an asynchronous
 * load whose listener receives this object, so later callbacks read and write its fields, such as
 * fullScreenAd.
 */
package ads.csj;

import android.app.Activity;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

import ads.fallback.InterstitialAdLoader;
import ads.fallback.AdFallback;
import app.ui.handlers.AdResultReporter;

public final class CsjInterstitialAd implements InterstitialAdLoader {

    public final String slotId;

    public String scene;

    public AdResultReporter adHost;

    public AdFallback loadCallback;

    /**
     * Cleared by CsjInterstitialListener.onAdClose and read by its onAdShow to report the shown
     * eCPM.
     */
    public TTFullScreenVideoAd fullScreenAd;

    public boolean loaded;

    public CsjInterstitialAd(String slotId) {
        this.slotId = slotId;
        // Default callback, used until showInterstitialAd replaces it with the caller's fallback.
        this.loadCallback = () -> kotlin.Unit.INSTANCE;
    }

    @Override
    public void showInterstitialAd(
            final Activity activity,
            String scene,
            AdResultReporter adHost,
            AdFallback finishCallback
    ) {
        String aSlotId = this.slotId;
        // With no slot id nothing is loaded and the caller's callback runs at once, so the caller
        // is not left waiting for a load that never starts.
        if (aSlotId == null || aSlotId.length() == 0) {
            Log.d("TAds", "csj interstitial not adId");
            finishCallback.invoke();
            return;
        }

        // The per-show state is overwritten here, so a second call made before the first load
        // returns replaces the first call's reporter and callback.
        this.scene = scene;
        this.adHost = adHost;
        this.loadCallback = finishCallback;
        this.loaded = false;

        AdSlot adSlot = new com.bytedance.sdk.openadsdk.AdSlot.Builder()
                .setCodeId(aSlotId)
                .setOrientation(1)
                .setSupportDeepLink(true)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();


        // The ad native is created for the given activity, and the load result arrives later in
        // the listener rather than when this method returns.
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadFullScreenVideoAd(
                        adSlot,
                        new CsjInterstitialLoadListener(this, adHost, scene, activity)
                );

    }
}
