package ads.fallback;

import android.content.Context;
import android.widget.FrameLayout;

import app.ui.handlers.SplashAdListener;

/**
 * Loads a splash ad into the given container. The fallback gets the request when this platform cannot
 * serve it.
 */
public interface SplashAdLoader {
    /**
     * The loaders shown here call the fallback at once when they have no slot id.
     */
    void loadSplashAd(Context context, FrameLayout container, String adId, SplashAdListener listener, AdFallback fallback);
}
