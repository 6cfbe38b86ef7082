/*
 * Reward video ad settings; every property has a default, so empty input decodes.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable(with = RewardVideoAdModelSerializer::class)
data class RewardVideoAdModel(
    val csjAdId: String? = null,
    val gdtAdId: String? = null,
    val baiduAdId: String? = null,
    val isEnable: Boolean = false
)
