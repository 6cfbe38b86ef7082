package ads.handlers

import com.belvinex.shared.viewmodel.AdViewModel

import model.AdScene

import event.AdEventType

import kotlinx.coroutines.flow.collect

import request.AdRequestParams

/**
 * A null error code is sent as 0. The emitted results are not used, and the call
 * suspends until the flow completes.
 */
suspend fun AdViewModel.requestAd(
  scene: AdScene,
  type: AdEventType,
  errorCode: Int?,
  errorMessage: String?,
  slotId: String?,
  requestId: String?,
  adn: String?,
) {
  val payload = AdRequestParams(
    scene.id, type.id, errorCode ?: 0, errorMessage, slotId, requestId, adn
  )
  adRequestUseCase.observe(payload)
    .collect()
}
