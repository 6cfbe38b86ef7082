/*
 * Product record with four required fields and no defaults for deserialization.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable(with = ProductsModelSerializer::class)
data class ProductsModel(
    val id: Int,
    val price: Double,
    val productName: String,
    val description: String
)
