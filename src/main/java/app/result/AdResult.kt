package app.result

/**
 * What a remote call flow emits: Loading first, then SuccessEvent (code 200) or Error.
 */
sealed class AdResult
