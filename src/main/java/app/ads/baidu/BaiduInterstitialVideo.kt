/*
 * Loads one Baidu full-screen video ad per request and closes the request through a one-shot
 * failure path. showInterstitialAd stores the request id, reporter and fallback, then builds and
 * loads the ad with a listener that holds this loader. fail reads those stored values.
 */
package app.ads.baidu

import android.app.Activity
import android.util.Log
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import model.AdPlatform
import ads.fallback.InterstitialAdLoader
import ads.fallback.AdFallback
import app.ui.handlers.AdResultReporter

class BaiduInterstitialVideo(@JvmField val adSlotId: String?) : InterstitialAdLoader {

    @JvmField var ad: FullScreenVideoAd? = null
    private var done = false
    /**
     * Set only in showInterstitialAd, together with callback, so fail reads it only after a
     * request has stored it.
     */
    private lateinit var requestId: String
    @JvmField var callback: AdResultReporter? = null
    private var onDone: () -> Unit = {}

    // Reports the failure only once (always with code 0), then releases the ad and the callback.
    fun fail(adErrCode: Int? = 0, message: String? = null) {
        if (done) return
        done = true
        callback?.let {
            it.onAdFailed(AdPlatform.BAIDU, adSlotId, requestId, 0, message)
        }
        // The fallback runs even when no callback is set.
        onDone()
        ad = null
        callback = null
    }

    override fun showInterstitialAd(
        activity: Activity,
        requestId: String,
        callback: AdResultReporter,
        onDone: AdFallback
    ) {
        if (!adSlotId.isNullOrEmpty()) {
            this.requestId = requestId
            this.callback = callback
            this.onDone = onDone
            // Clearing done lets a reused loader report one failure for each new request.
            done = false
            ad = FullScreenVideoAd(activity, adSlotId, BaiduInterstitialVideoListener(callback, this, requestId))
            ad!!.load()
        } else {
            Log.d("TAds", "baidu interstitial video not adSlotId")
            // No failure is reported here, and the stored state stays unchanged.
            onDone()
        }
    }
}
