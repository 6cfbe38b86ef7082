/* Stand-in for the GDT (Tencent) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;

/**
 * fetchFullScreenAdOnly() answers onADLoaded while adsToServe is above 0 (taking one), else onNoAD(4011 "no ad").
 * showFullScreenAd(container) puts a plain View into the container and answers onADPresent and onADExposure.
 */
public final class SplashAD extends LiteAbstractAD {
    public static int adsToServe;

    private final Context context;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here; the real SDK gives up the fetch once it passes.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.listener = listener;
    }

    public void fetchFullScreenAdOnly() {
        if (adsToServe <= 0) {
            listener.onNoAD(new AdError(4011, "no ad"));
            return;
        }
        adsToServe--;
        loaded = true;
        listener.onADLoaded(System.currentTimeMillis() + 1800_000L);
    }

    public void showFullScreenAd(ViewGroup container) {
        container.addView(new View(context));
        listener.onADPresent();
        listener.onADExposure();
    }
}
