/* Stand-in for the Baidu Mobads ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.baidu.mobads.sdk.api;

import android.content.Context;

/** load() answers onADLoaded while adsToServe is above 0 (taking one), else onNoAd(3040, "no ad"). */
public final class ExpressInterstitialAd {
    public static int adsToServe;
    public static String ecpmLevel;
    public static ExpressInterstitialAd last;

    private ExpressInterstitialListener listener;
    public boolean destroyed;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        last = this;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (adsToServe <= 0) {
            listener.onNoAd(3040, "no ad");
            return;
        }
        adsToServe--;
        listener.onADLoaded();
    }

    /** Nothing is drawn: the show is answered with onADExposed. */
    public void show() {
        listener.onADExposed();
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Test hook: the user closes the ad. */
    public void close() {
        listener.onAdClose();
    }
}
