/*
 * Runs one automatic ad round for the view model: an optional wait, then a priority request whose
 * results go to an AdEventCollector. The view model's waiting and loading flags stop rounds from
 * overlapping.
 */
package ads.handlers

import android.util.Log

import com.belvinex.shared.viewmodel.AdViewModel

import ads.fallback.AdPlatformChain

import tracking.AdTrackAction

import app.model.AdPriorityRequestModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

suspend fun AdViewModel.autoAdLoop(delayMillis: Long, trigger: AdTrackAction) {
  if (delayMillis > 0) {
    // During a wait, further calls with a positive delay return at once, so only one wait runs. A
    // delay of zero or less skips this check.
    if (isAutoAdWaiting) {
      Log.d("TAds", "auto ad waiting return")
      return
    }
    isAutoAdWaiting = true
    delay(delayMillis)
    isAutoAdWaiting = false
  }

  // This is checked after the wait, so a load that started in the meantime still stops this round.
  if (isAutoAdLoading) {
    Log.d("TAds", "auto ad loading return")
    return
  }

  // Failed platform ids are sent as their positions in DEFAULT, and an id not in DEFAULT becomes
  // -1.
  adPriorityUseCase.observe(
    AdPriorityRequestModel(null, AdPlatformChain.failedPlatforms.map { AdPlatformChain.DEFAULT.indexOf(it) }, trigger.id)
  ).collect(AdEventCollector(this, 0))
}

/**
 * The launch block of one autoAdLoop run, in the form Java callers hand to CoroutineLauncher.launch.
 */
class AutoAdLoopCoroutine(
  private val delayMillis: Long,
  private val viewModel: AdViewModel,
  private val trigger: AdTrackAction,
  @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
  /**
   * Starts the loop without dispatching and returns COROUTINE_SUSPENDED if it suspends.
   */
  override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? =
    suspend { viewModel.autoAdLoop(delayMillis, trigger) }.startCoroutineUninterceptedOrReturn(completion)
}
