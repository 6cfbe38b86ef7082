package remote

import app.flow.internal.ResponseCollector
import app.model.BaseModel
import app.payment.PaymentRemoteSource
import app.result.AdResult
import common.SupplierCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * A call of the app's API without parameters: mode 0 asks /api/app/verifier, any other mode
 * /api/app/config. The source's value is the PaymentRemoteSource holding the ApiService.
 */
class RemoteTask(
    private val source: SupplierCallback,
    private val dispatcher: CoroutineDispatcher,
    private val mode: Int,
) {
    fun observe(): Flow<AdResult> {
        // source.value is read on every call and must be a PaymentRemoteSource, or the cast
        // throws.
        val api = (source.value as PaymentRemoteSource).apiService
        // The request runs on dispatcher, while the cast to AdResult runs in the collector's
        // context.
        return resultFlow(dispatcher) {
            // The call sits inside the flow, so nothing is requested until the flow is collected.
            if (mode == 0) api.verifyApp() else api.fetchAppConfig()
        }
    }
}

/**
 * The answer of one API call as the app's results, made on dispatcher: Loading, then SuccessEvent
 * or Error (ResponseCollector).
 */
fun resultFlow(dispatcher: CoroutineDispatcher, block: suspend () -> BaseModel<*>): Flow<AdResult> =
    flow<Any> { ResponseCollector(this, block).collect() }.flowOn(dispatcher).map { it as AdResult }
