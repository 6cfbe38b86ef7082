package ads.fallback;

import android.content.Context;
import android.widget.FrameLayout;

import app.ui.handlers.SplashAdListener;

/**
 * Loads a banner into the given container. The fallback gets the request when this platform cannot
 * serve it.
 */
public interface BannerAdLoader {
    void loadBannerAd(Context context, FrameLayout container, String adId, SplashAdListener listener, InterstitialFallback fallback);
}
