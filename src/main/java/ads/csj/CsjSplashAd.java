/*
 * Starts a CSJ splash request sized to the container and keeps the fallback of the latest request,
 * so that reportError can hand that request on. csjSplashAd is cleared here on error and by
 * CsjSplashInteractionListener when the splash closes.
 */
package ads.csj;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import ads.fallback.SplashAdLoader;
import ads.fallback.AdFallback;
import app.ui.handlers.SplashAdListener;

/**
 * Loads a CSJ splash into the container; CsjSplashLoadListener attaches it once rendered. A load or render error
 * hands the request to the fallback.
 */
public final class CsjSplashAd implements SplashAdLoader {

    public final String slotId;

    public CSJSplashAd csjSplashAd;

    public AdFallback fallback;

    public CsjSplashAd(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public void loadSplashAd(Context context, FrameLayout container, String adId, SplashAdListener listener, AdFallback fallback) {
        // With a null or empty slot id no request is made and the fallback runs at once;
        // this.fallback keeps whatever an earlier load stored.
        if (slotId == null || slotId.length() == 0) {
            Log.d("TAds", "csj splash not adId");
            fallback.invoke();
            return;
        }
        this.fallback = fallback;
        // The container's current width and height become the accepted image size, so a container
        // that has not been laid out yet passes 0 by 0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setImageAcceptedSize(container.getWidth(), container.getHeight())
                .build();
        // The last argument, 3500, is passed to the SDK as the load timeout.
        TTAdSdk.getAdManager()
                .createAdNative(context)
                .loadSplashAd(adSlot, new CsjSplashLoadListener(this, listener, adId, fallback, container), 3500);
    }

    /**
     * Drops the SDK ad and runs the fallback of the latest load that got past the slot check;
     * before any such load, fallback is still null.
     */
    public void reportError(Integer code, String message) {
        Log.d("TAds", "csj splash error: " + code + " " + message);
        csjSplashAd = null;
        fallback.invoke();
    }
}
