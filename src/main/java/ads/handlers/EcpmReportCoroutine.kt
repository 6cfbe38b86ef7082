/*
 * Reports one ad's eCPM and ids through the ecpm use case, passing each result to
 * EcpmReportCollector and suspending until the flow completes.
 */
package ads.handlers

import com.belvinex.shared.viewmodel.AdViewModel

import app.model.AdEcpmModel

suspend fun AdViewModel.reportAdEcpm(
  sdkName: String?,
  slotId: String?,
  ecpm: String?,
  requestId: String?,
  ritType: String?,
  adRequestId: String?,
) {
  ecpmUseCase.observe(
    AdEcpmModel(
      sdkName,
      slotId,
      ecpm,
      requestId,
      ritType,
      adRequestId
    )
  ).collect(EcpmReportCollector.INSTANCE)
}
