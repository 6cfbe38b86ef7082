/*
 * Holds six required order fields plus optional memberInfo settings that default to null.
 * OrderQueryModelSerializer rejects any input that lacks one of the six required fields.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable(with = OrderQueryModelSerializer::class)
data class OrderInfo(
    val orderSn: String,
    val transactionSn: String,
    val isPaySuccess: Boolean,
    val payTime: Long,
    val price: Double,
    val deviceId: String,
    val memberInfo: AdConfigSettings? = null,
) {
    // Printed under the model's serial name
    override fun toString(): String =
        "OrderQueryModel(orderSn=$orderSn, transactionSn=$transactionSn, isPaySuccess=$isPaySuccess, payTime=$payTime, price=$price, deviceId=$deviceId, memberInfo=$memberInfo)"
}
