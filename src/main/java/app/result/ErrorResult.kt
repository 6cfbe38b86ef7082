/*
 * Holds a numeric error code and its message for Error.
 */
package app.result

data class ErrorResult(
    val code: Int,
    val message: String
)
