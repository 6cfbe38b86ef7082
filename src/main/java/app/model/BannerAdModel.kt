/*
 * Holds banner settings; only size lacks a default, so deserialization requires it.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable(with = BannerAdModelSerializer::class)
data class BannerAdModel(
    val isEnable: Boolean = false,
    val csjAdId: String? = null,
    val gdtAdId: String? = null,
    val size: String,
    val carouselInterval: Int = 15000
)
