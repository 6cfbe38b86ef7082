/*
 * Carries an ErrorResult as the failure variant of AdResult.
 */
package app.result

data class Error(
    val error: ErrorResult,
) : AdResult()
