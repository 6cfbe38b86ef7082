/*
 * Splash ad settings: an enable flag and three optional ad-id strings, serialized through
 * SplashAdModelSerializer.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable(with = SplashAdModelSerializer::class)
data class SplashAdModel(
    val isEnable: Boolean = false,
    val csjAdId: String? = null,
    val gdtAdId: String? = null,
    val baiduAdId: String? = null,
)
