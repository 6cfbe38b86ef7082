/* Stand-in for the Baidu Mobads ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * load() answers onADLoaded while adsToServe is above 0 (taking one), else onAdFailed("no ad"). show(container) puts
 * a plain View into the container and answers onAdPresent and onAdExposed.
 */
public final class SplashAd {
    public static int adsToServe;
    public static String ecpmLevel;
    public static SplashAd last;

    private final Context context;
    private final SplashInteractionListener listener;
    public boolean destroyed;

    public SplashAd(Context context, String adPlaceId, SplashInteractionListener listener) {
        this.context = context;
        this.listener = listener;
        last = this;
    }

    public void load() {
        if (adsToServe <= 0) {
            listener.onAdFailed("no ad");
            return;
        }
        adsToServe--;
        listener.onADLoaded();
    }

    public void show(ViewGroup container) {
        container.addView(new View(context));
        listener.onAdPresent();
        listener.onAdExposed();
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public void destroy() {
        destroyed = true;
    }

    /** Test hook: the splash is dismissed. */
    public void dismiss() {
        listener.onAdDismissed();
    }
}
