package repository

import app.model.AdEcpmModel
import app.model.AdPriorityRequestModel
import app.payment.PaymentRemoteSource
import app.result.AdResult
import common.SupplierCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import remote.resultFlow
import request.AdRequestParams

/**
 * A call of the app's API with one parameter: mode 0 reports an ad event (/api/ad/report,
 * AdRequestParams), mode 1 an eCPM (/api/ad/ecpm/report, AdEcpmModel), any other mode asks the
 * platform priority (/api/ad/priority, AdPriorityRequestModel).
 */
class RepositoryTask(
    private val source: SupplierCallback,
    private val dispatcher: CoroutineDispatcher,
    private val mode: Int,
) {
    /**
     * params must match the mode, and a mismatched type fails only when the flow is collected.
     */
    fun observe(params: Any): Flow<AdResult> {
        val api = (source.value as PaymentRemoteSource).apiService
        return resultFlow(dispatcher) {
            when (mode) {
                0 -> with(params as AdRequestParams) {
                    // The fields are passed one by one in the order the report form takes them.
                    api.reportAd(adType, adStatus, adErrorCode, adErrorMsg, adId, requestId, adn)
                }
                1 -> api.reportEcpm(params as AdEcpmModel)
                else -> api.submitPriority(params as AdPriorityRequestModel)
            }
        }
    }
}
