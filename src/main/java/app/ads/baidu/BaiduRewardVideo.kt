package app.ads.baidu

import android.app.Activity
import android.util.Log
import com.baidu.mobads.sdk.api.RewardVideoAd
import ads.core.AdScene
import ads.core.AdLoader
import ads.fallback.RewardAdLoader
import ads.fallback.InterstitialFallback
import app.ui.handlers.AdResultReporter
import stats.Outcome

/**
 * Keeps the state of a single request; a new showRewardAd call replaces the previous request id,
 * callback and fallback.
 */
class BaiduRewardVideo(private val adId: String?) : RewardAdLoader {

    private var rewardAd: RewardVideoAd? = null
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
            val adLoader = AdLoader.CSJ
            it.manager.events.report(AdScene.REWARD_VIDEO, Outcome.FAIL, 0, message, adId, requestId, "baidu")
        }
        onDone()
        rewardAd = null
    }

    override fun showRewardAd(
        activity: Activity,
        requestId: String,
        callback: AdResultReporter,
        onDone: InterstitialFallback
    ) {
        if (!adId.isNullOrEmpty()) {
            this.requestId = requestId
            this.callback = callback
            this.onDone = onDone
            // Reset before loading so a failure from this request is not swallowed by an earlier
            // one.
            done = false
            rewardAd = RewardVideoAd(activity, adId, RewardAdListener(callback, this, requestId))
            rewardAd!!.load()
        } else {
            Log.d("TAds", "baidu reward video not adId")
            // A null or empty adId skips loading and moves straight to the fallback without a
            // failure report.
            onDone()
        }
    }
}
