/* Stand-in for the CSJ (Pangle) ad SDK, which no registry this project reaches serves: only the members the app
 * calls. Nothing is shown or sent anywhere; a load answers with no ad unless a test handed one in (TTAdNative). */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** A test makes one with the view the splash puts into its container and hands it to TTAdNative.splashAd. */
public final class CSJSplashAd {
    private final View splashView;
    private SplashAdListener listener;

    public CSJSplashAd(View splashView) {
        this.splashView = splashView;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return splashView;
    }

    /** Test hook: the splash is closed (closeType 1 = skip). */
    public void close(int closeType) {
        if (listener != null) listener.onSplashAdClose(this, closeType);
    }
}
