package app.ads.baidu

import android.app.Activity
import android.util.Log
import com.baidu.mobads.sdk.api.RewardVideoAd
import model.AdScene
import ads.fallback.RewardAdLoader
import ads.fallback.AdFallback
import app.ui.handlers.AdResultReporter
import event.AdEventType

/**
 * Keeps the state of a single request; a new loadRewardAd call replaces the previous request id,
 * callback and fallback.
 */
class BaiduRewardVideo(@JvmField val adId: String?) : RewardAdLoader {

    @JvmField var rewardAd: RewardVideoAd? = null
    private var done = false
    private lateinit var requestId: String
    private var callback: AdResultReporter? = null
    private var onDone: () -> Unit = {}

    // Reports the failure only once (always with code 0) and releases the ad; the callback is kept.
    fun fail(adErrCode: Int? = 0, message: String? = null) {
        // The done flag makes fail report and run the fallback at most once per show call.
        if (done) return
        done = true
        callback?.let {
            it.activity.adViewModel.reportFailure(AdScene.REWARD_VIDEO, AdEventType.FAIL, 0, message, adId, requestId, "baidu")
        }
        onDone()
        rewardAd = null
    }

    override fun loadRewardAd(
        activity: Activity,
        requestId: String,
        callback: AdResultReporter,
        onDone: AdFallback
    ) {
        if (!adId.isNullOrEmpty()) {
            this.requestId = requestId
            this.callback = callback
            this.onDone = onDone
            // Reset before loading so a failure from this request is not swallowed by an earlier
            // one.
            done = false
            rewardAd = RewardVideoAd(activity, adId, BaiduRewardVideoListener(callback, this, requestId))
            rewardAd!!.load()
        } else {
            Log.d("TAds", "baidu reward video not adId")
            // A null or empty adId skips loading and moves straight to the fallback without a
            // failure report.
            onDone()
        }
    }
}
