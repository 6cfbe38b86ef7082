/*
 * Runs ad requests down an ordered list of platform slots, one slot at a time, and starts the next
 * slot only when the current loader invokes the callback it was given. The three try functions
 * share one shape for splash, interstitial and reward ads. A caller-owned Ref.IntRef keeps the
 * position across those asynchronous callbacks, and onAllFailed runs once the list is used up.
 * orderPlatforms sorts the shared loadedPlatforms list by an order taken from its argument or from
 * failedPlatforms.
 */
package ads.fallback

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.FrameLayout

import app.ui.handlers.AdResultReporter
import app.ui.handlers.SplashAdListener

import kotlin.jvm.internal.Ref

import model.AdPlatform

object AdPlatformChain {
  var interstitialIndex: Int = 0
  var rewardIndex: Int = 0
  var loadedPlatforms: ArrayList<String> = ArrayList()
  var failedPlatforms: ArrayList<String> = ArrayList()
  // The order used when the server gives none: every platform, in the enum's order.
  @JvmField val DEFAULT: List<String> = AdPlatform.entries.map { it.id }

  // Uses the given order only when it names at least one known platform, else the default order.
  fun orderPlatforms(platforms: List<String>?): List<String> {
    // A null or empty argument falls back to failedPlatforms, not to DEFAULT.
    val requested = if (platforms.isNullOrEmpty()) failedPlatforms else platforms
    val order = if (requested.any { name -> AdPlatform.entries.any { it.id == name } }) requested
    else failedPlatforms
    // The result is always drawn from loadedPlatforms. Entries missing from order get index -1 and
    // so come first, and sortedBy keeps their relative order because it is stable.
    return loadedPlatforms.sortedBy { order.indexOf(it) }
  }

  fun trySplash(
    index: Ref.IntRef,
    adPlatform: List<AdSlot>,
    activity: Context,
    adPlatformContainer: FrameLayout,
    placementId: String,
    reporter: SplashAdListener,
    onAllFailed: () -> Unit,
  ) {
    // Example with slots [A disabled, B, C] and index 0: A is skipped and B starts with index at
    // 2. B's callback then starts C with index at 3, and C's callback finds the loop ended and
    // calls onAllFailed.
    while (index.element < adPlatform.size) {
      val i = index.element
      // The index advances before the load, so the callback resumes at the following slot rather
      // than retrying this one.
      index.element++
      val slot = adPlatform[i]
      if (slot.isEnabled()) {
        slot.splashAdLoader.loadSplashAd(
          activity, adPlatformContainer, placementId, reporter
        ) {
          AdPlatformChain.trySplash(
            index, adPlatform, activity, adPlatformContainer, placementId, reporter, onAllFailed
          )
        }
        // Returns after handing off, so only one slot's load is in flight at a time.
        return
      } else {
        Log.d("TAds", "${slot.platform.id}未初始化成功跳过")
      }
    }
    onAllFailed()
  }

  fun tryInterstitial(
    index: Ref.IntRef,
    adPlatform: List<AdSlot>,
    activity: Activity,
    placementId: String,
    reporter: AdResultReporter,
    onAllFailed: () -> Unit,
  ) {
    // This loop works the same way as trySplash's, for interstitials.
    while (index.element < adPlatform.size) {
      val i = index.element
      index.element++
      val slot = adPlatform[i]
      if (slot.isEnabled()) {
        slot.interstitialAdLoader.showInterstitialAd(
          activity, placementId, reporter
        ) {
          AdPlatformChain.tryInterstitial(
            index, adPlatform, activity, placementId, reporter, onAllFailed
          )
        }
        return
      } else {
        Log.d("TAds", "${slot.platform.id}未初始化成功跳过")
      }
    }
    onAllFailed()
  }

  fun tryRewardVideo(
    index: Ref.IntRef,
    adPlatform: List<AdSlot>,
    activity: Activity,
    placementId: String,
    reporter: AdResultReporter,
    onAllFailed: () -> Unit,
  ) {
    // This loop works the same way as trySplash's, for reward videos.
    while (index.element < adPlatform.size) {
      val i = index.element
      index.element++
      val slot = adPlatform[i]
      if (slot.isEnabled()) {
        slot.rewardAdLoader.loadRewardAd(
          activity, placementId, reporter
        ) {
          AdPlatformChain.tryRewardVideo(
            index, adPlatform, activity, placementId, reporter, onAllFailed
          )
        }
        return
      } else {
        Log.d(
          "TAds", "${slot.platform.id}未初始化成功跳过"
        )
      }
    }
    onAllFailed()
  }
}
