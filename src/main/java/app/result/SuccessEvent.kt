package app.result

/**
 * Success variant of AdResult, carrying the answer's non-null data.
 */
data class SuccessEvent(
    val data: Any,
) : AdResult()
