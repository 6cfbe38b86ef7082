/*
 * Handles Baidu splash callbacks for one BaiduSplashAdapter, which the provider uses both for
 * splash screens and for the non-video interstitial. When the ad loads, it is shown in the given
 * container and success is reported. On exposure the host gets a show event and, if the SDK
 * supplies an eCPM level, a load record with a random UUID. Failed and cache-failed callbacks both
 * end in the adapter's fail with code 0, and dismissal reports the close, destroys the SplashAd
 * and clears the adapter's reference.
 */
package app.ads.baidu;

import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import app.ui.handlers.SplashAdListener;

import model.AdPlatform;

import java.util.UUID;

/**
 * Forwards splash callbacks to the host. The casts assume adapter.splashAd holds a SplashAd; any
 * other type throws ClassCastException.
 */
public final class BaiduSplashListener implements SplashInteractionListener {
    public final BaiduSplashAdapter adapter;
    public final FrameLayout container;
    public final SplashAdListener host;
    /**
     * Caller-supplied slot name, passed to the host next to adapter.adSlotId.
     */
    public final String slotId;

    public BaiduSplashListener(BaiduSplashAdapter adapter, FrameLayout container,
                               SplashAdListener host, String slotId) {
        this.adapter = adapter;
        this.container = container;
        this.host = host;
        this.slotId = slotId;
    }

    @Override
    public final void onAdDismissed() {
        Log.d("TAds", "baidu splash onAdDismissed");
        // The close is reported first, then the ad is destroyed and the reference cleared, so
        // later callbacks on this adapter find null and skip their SDK calls.
        host.onAdClose(AdPlatform.BAIDU, adapter.adSlotId, slotId);
        SplashAd splashAd = (SplashAd) adapter.splashAd;
        if (splashAd != null) {
            splashAd.destroy();
        }
        adapter.splashAd = null;
    }

    @Override
    public final void onAdPresent() {
        Log.d("TAds", "baidu splash onAdPresent");
    }

    @Override
    public final void onAdClick() {
        Log.d("TAds", "baidu splash onAdClick");
        host.onAdClick(AdPlatform.BAIDU, adapter.adSlotId, slotId);
    }

    @Override
    public final void onAdFailed(String message) {
        Log.d("TAds", "baidu splash onAdFailed reason: " + message);
        adapter.fail(0, message);
    }

    @Override
    public final void onAdSkip() {
        Log.d("TAds", "baidu splash onAdSkip");
    }

    @Override
    public final void onAdCacheFailed() {
        Log.d("TAds", "baidu splash onAdCacheFailed");
        // A cache failure is treated as a load failure, while onAdCacheSuccess only logs.
        adapter.fail(0, "onAdCacheFailed");
    }

    @Override
    public final void onAdCacheSuccess() {
        Log.d("TAds", "baidu splash onAdCacheSuccess");
    }

    @Override
    public final void onAdExposed() {
        Log.d("TAds", "baidu splash onAdExposed");
        // The show is reported on exposure, not in onAdPresent, which only logs.
        host.onAdShow(AdPlatform.BAIDU, adapter.adSlotId, slotId);
        SplashAd splashAd = (SplashAd) adapter.splashAd;
        if (splashAd != null) {
            String ecpm = splashAd.getECPMLevel();
            if (ecpm != null) {
                // The eCPM record is sent only when getECPMLevel returns a non-null value, after
                // the show report above.
                host.onAdLoad(AdPlatform.BAIDU, adapter.adSlotId, slotId, ecpm, UUID.randomUUID().toString());
            }
        }
    }

    @Override
    public final void onLpClosed() {
        Log.d("TAds", "baidu splash onLpClosed");
    }

    @Override
    public final void onADLoaded() {
        Log.d("TAds", "baidu splash onADLoaded");
        SplashAd splashAd = (SplashAd) adapter.splashAd;
        if (splashAd != null) {
            // The ad is shown in the container given at construction; if splashAd is null nothing
            // is shown, but onAdSuccess is still reported.
            splashAd.show(container);
        }
        host.onAdSuccess(AdPlatform.BAIDU, adapter.adSlotId, slotId);
    }
}
