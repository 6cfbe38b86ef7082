package ads.handlers

import com.belvinex.shared.viewmodel.AdViewModel

import model.AdScene

import event.AdEventType

import kotlinx.coroutines.flow.collect

import request.AdRequestParams

/**
 * A null position is sent as 0. The emitted results are not used, and the call
 * suspends until the flow completes.
 */
suspend fun AdViewModel.requestAd(
  request: AdScene,
  config: AdEventType,
  position: Int?,
  channel: String?,
  scene: String?,
  tag: String?,
  sourceKey: String?,
) {
  val payload = AdRequestParams(
    request.id, config.id, position ?: 0, channel, scene, tag, sourceKey
  )
  adRequestUseCase.observe(payload)
    .collect()
}
