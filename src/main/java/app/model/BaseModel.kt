/*
 * Generic serializable envelope holding an integer code, a message and an optional payload of type
 * T.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable
data class BaseModel<T>(
    var code: Int,
    var message: String,
    var data: T?,
)
