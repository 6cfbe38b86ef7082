package app.result

/**
 * Emitted before the call is made.
 */
data object Loading : AdResult()
