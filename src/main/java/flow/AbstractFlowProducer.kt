package flow

import app.result.AdResult
import app.result.Error
import app.result.ErrorResult
import app.result.SuccessEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException

/**
 * A use case run on its dispatcher: invoke(params) runs execute there and gives its value as a
 * SuccessEvent, or an Error (code -1, the exception's text) when it throws.
 */
abstract class AbstractFlowProducer<P>(private val dispatcher: CoroutineDispatcher) {

    suspend operator fun invoke(params: P): AdResult =
        try {
            // A null result becomes Unit, so a SuccessEvent never carries null.
            withContext(dispatcher) { SuccessEvent(execute(params) ?: Unit) }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation still stops the caller instead of becoming an Error.
            throw e
        } catch (e: Exception) {
            Error(ErrorResult(-1, e.toString()))
        }

    protected abstract suspend fun execute(params: P): Any?
}
