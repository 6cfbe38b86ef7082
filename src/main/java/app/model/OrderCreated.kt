/*
 * Holds the three required strings payInfo, orderSn and payMethod, which
 * PayResponseModelSerializer reads and writes under the same keys.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable(with = PayResponseModelSerializer::class)
data class OrderCreated(
    val payInfo: String,
    val orderSn: String,
    val payMethod: String,
) {
    // Printed under the model's serial name
    override fun toString(): String =
        "PayResponseModel(payInfo=$payInfo, orderSn=$orderSn, payMethod=$payMethod)"
}
