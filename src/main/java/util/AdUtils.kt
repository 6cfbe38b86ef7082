@file:JvmName("AdUtils")

package util

import app.model.AdConfigModel
import app.result.AdResult
import app.result.Error
import app.result.ErrorResult
import app.result.SuccessEvent

/**
 * The ad config of the last /api/app/config answer (AdEventCollector sets it), read by the ad code
 * and the browser's toolbar.
 */
@JvmField
var adConfig: AdConfigModel? = null

/** The main thread, looked up once (MainThreadGuard). */
@JvmField
var mainThread: Thread? = null

/**
 * Only a SuccessEvent counts; Loading and Error both give false, so a pending call reads as not
 * successful.
 */
fun isSuccess(result: AdResult): Boolean = result is SuccessEvent

/** The answer's data of a success, else null. */
fun dataOrNull(result: AdResult): Any? = (result as? SuccessEvent)?.data

/** The error of a failure, else null. */
fun errorOrNull(result: AdResult): ErrorResult? = (result as? Error)?.error
