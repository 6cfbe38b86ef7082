package ads.handlers

import android.util.Log

import com.belvinex.shared.viewmodel.AdViewModel

import ads.fallback.AdPlatformChain

import config.AutoAdConfig

import app.model.AdPriorityRequestModel

import kotlinx.coroutines.delay

suspend fun AdViewModel.autoAdLoop(delayMillis: Long, config: AutoAdConfig) {
  if (delayMillis > 0) {
    // A call made while another is still waiting returns at once, so at most one delay is pending.
    if (isAutoAdWaiting) {
      Log.d("TAds", "auto ad waiting return")
      return
    }
    isAutoAdWaiting = true
    delay(delayMillis)
    isAutoAdWaiting = false
  }

  // Skipped when a load is already running, even after the delay has passed.
  if (isAutoAdLoading) {
    Log.d("TAds", "auto ad loading return")
    return
  }

  // Sends the current failedPlatforms, so the priority request reflects failures recorded so far.
  adPriorityUseCase.observe(
    AdPriorityRequestModel(AdPlatformChain.failedPlatforms, config.id)
  ).collect(AdEventCollector(this, 0))
}
