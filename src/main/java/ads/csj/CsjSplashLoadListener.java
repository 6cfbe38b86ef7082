/*
 * Receives the load and render results of a CSJ splash ad and places the rendered view into the
 * given container. Only a successful render shows anything, while a load success just logs. Load
 * and render failures go to CsjSplashAd.reportError with the error's code and message, or with
 * nulls when the SDK passes no error.
 */
package ads.csj;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

import ads.fallback.AdFallback;
import app.ui.handlers.SplashAdListener;
import model.AdPlatform;

public final class CsjSplashLoadListener implements TTAdNative.CSJSplashAdListener {

    public final CsjSplashAd splashAd;

    public final SplashAdListener splashCallback;

    public final String slotId;

    public final AdFallback finishCallback;

    public final FrameLayout container;

    public CsjSplashLoadListener(
            CsjSplashAd splashAd,
            SplashAdListener splashCallback,
            String slotId,
            AdFallback finishCallback,
            FrameLayout container
    ) {
        this.splashAd = splashAd;
        this.splashCallback = splashCallback;
        this.slotId = slotId;
        this.finishCallback = finishCallback;
        this.container = container;
    }

    @Override
    public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {
        Log.d("TAds", "csj splash onSplashLoadSuccess");
    }

    @Override
    public void onSplashLoadFail(CSJAdError csjAdError) {
        Log.d("TAds", "csj splash onSplashLoadFail：" + (csjAdError != null ? csjAdError.getCode() : null) + " " + (csjAdError != null ? csjAdError.getMsg() : null));
        splashAd.reportError(csjAdError != null ? csjAdError.getCode() : null, csjAdError != null ? csjAdError.getMsg() : null);
    }

    @Override
    public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
        Log.d("TAds", "csj splash onSplashRenderSuccess");
        // Success is reported as soon as rendering succeeds, before the view is attached to the
        // container.
        splashCallback.onAdSuccess(AdPlatform.CSJ, splashAd.slotId, slotId);
        // The ad is stored on CsjSplashAd so that the interaction listener, which receives that
        // object, can reach it later.
        splashAd.csjSplashAd = csjSplashAd;
        CSJSplashAd csjSplashAd0 = splashAd.csjSplashAd;
        // Without an ad there is nothing to show, so finishCallback lets the caller continue
        // instead of waiting.
        if (csjSplashAd0 == null) {
            finishCallback.invoke();
            return;
        }
        csjSplashAd0.setSplashAdListener(
                new CsjSplashInteractionListener(splashCallback, splashAd, slotId)
        );
        CSJSplashAd csjSplashAd1 = splashAd.csjSplashAd;
        View view = csjSplashAd1 != null ? csjSplashAd1.getSplashView() : null;
        // A rendered ad that yields no splash view is handled like a missing ad, and the caller
        // continues.
        if (view == null) {
            finishCallback.invoke();
            return;
        }
        FrameLayout container0 = container;
        // Any earlier content of the container is removed so that only this splash view is shown.
        container0.removeAllViews();
        container0.addView(view);
    }

    @Override
    public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
        Log.d("TAds", "csj splash onSplashRenderFail：" + (csjAdError != null ? csjAdError.getCode() : null) + " " + (csjAdError != null ? csjAdError.getMsg() : null));
        // Render failures are reported exactly like load failures, including the null code and
        // message when no error object is given.
        splashAd.reportError(csjAdError != null ? csjAdError.getCode() : null, csjAdError != null ? csjAdError.getMsg() : null);
    }
}
