package ads.handlers

import com.belvinex.shared.viewmodel.AdViewModel

import app.model.AdEcpmModel

/**
 * Every emission of the eCPM flow is handed to EcpmReportCollector.
 */
suspend fun AdViewModel.loadAdConfig(
  adId: String?,
  adName: String?,
  adType: String?,
  adStatus: String?,
  adImgUrl: String?,
  adRedirectUrl: String?,
) {
  ecpmUseCase.observe(
    AdEcpmModel(
      adId,
      adName,
      adType,
      adStatus,
      adImgUrl,
      adRedirectUrl
    )
  ).collect(EcpmReportCollector.INSTANCE)
}
