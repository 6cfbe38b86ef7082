package app.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.cancellation.CancellationException
import app.model.BaseModel
import app.result.Error
import app.result.ErrorResult
import app.result.Loading
import app.result.SuccessEvent
import java.net.UnknownHostException
import retrofit2.HttpException

internal class ResponseCollector(
    private val collector: FlowCollector<Any>,
    private val block: suspend () -> BaseModel<*>
) {
    suspend fun collect() {
        // Loading is emitted inside the try, so a failing emit is also reported as an error;
        // cancellation, and a downstream abort after Loading, is rethrown instead.
        val response: BaseModel<*> = try {
            collector.emit(Loading)
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
            emitError(e); return
        }

        if (response.code == 200)
            // A 200 response must carry non-null data; null throws here, outside the try.
            collector.emit(SuccessEvent(response.data!!))
        else
            collector.emit(Error(ErrorResult(response.code, response.message)))
    }

    private suspend fun emitError(e: Throwable) {
        // UnknownHostException maps to 80002, HttpException (non-2xx status) to 80003, any other Throwable to 80001.
        collector.emit(
            Error(
                when (e) {
                    is UnknownHostException -> ErrorResult(80002, "网络连接失败")
                    is HttpException -> ErrorResult(80003, "网络请求失败")
                    is Exception -> ErrorResult(80001, "网络请求超时")
                    else -> ErrorResult(80001, "网络请求超时")
                }
            )
        )
    }
}
