package ads.handlers

import com.belvinex.shared.viewmodel.AdViewModel

import platform.AdScene

import config.AdConfig

import request.AdRequestParams

/**
 * A null position is sent as 0. Every emitted result goes to config.onResult, and the call
 * suspends until the flow completes.
 */
suspend fun AdViewModel.requestAd(
  request: AdScene,
  config: AdConfig,
  position: Int?,
  channel: String,
  scene: String,
  tag: String,
  sourceKey: String,
) {
  val payload = AdRequestParams(
    request.id, config.id, position ?: 0, channel, scene, tag, sourceKey
  )
  adRequestUseCase.observe(payload)
    .collect { config.onResult(it) }
}
