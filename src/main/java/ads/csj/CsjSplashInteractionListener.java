/*
 * Each SDK callback is logged and passed on with the CSJ platform, the loader's slot id and the id
 * this listener was built with. Close also clears the loader's csjSplashAd, so the finished ad is
 * no longer held.
 */
package ads.csj;

import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

import app.ui.handlers.SplashAdListener;
import model.AdPlatform;

/**
 * Forwards the shown CSJ splash's show, click and close to the splash listener.
 */
public final class CsjSplashInteractionListener implements CSJSplashAd.SplashAdListener {

    public final SplashAdListener splashCallback;

    public final CsjSplashAd splashAd;

    public final String slotId;

    public CsjSplashInteractionListener(SplashAdListener splashCallback, CsjSplashAd splashAd, String slotId) {
        this.splashCallback = splashCallback;
        this.splashAd = splashAd;
        this.slotId = slotId;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        Log.d("TAds", "csj splash onSplashAdShow");
        splashCallback.onAdShow(AdPlatform.CSJ, splashAd.slotId, slotId);
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        Log.d("TAds", "csj splash onSplashAdClick");
        splashCallback.onAdClick(AdPlatform.CSJ, splashAd.slotId, slotId);
    }

    /**
     * closeType is only logged; every kind of close is forwarded in the same way.
     */
    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        Log.d("TAds", "csj splash onSplashAdClose " + closeType);
        splashCallback.onAdClose(AdPlatform.CSJ, splashAd.slotId, slotId);
        splashAd.csjSplashAd = null;
    }
}
