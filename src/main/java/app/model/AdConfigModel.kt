package app.model

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a payload that omits any key still decodes; absent sections stay
 * null and isEnable stays false.
 */
@Serializable
data class AdConfigModel(
    val isEnable: Boolean = false,
    val csjAppId: String? = null,
    val gdtAppId: String? = null,
    val baiduAppId: String? = null,
    val splashAd: SplashAdModel? = null,
    val interstitialAd: InterstitialAdModel? = null,
    val rewardVideoAd: RewardVideoAdModel? = null,
    val bannerAd: List<String>? = null,
    val feedAd: FeedAdModel? = null,
    val adControl: AdControlModel? = null,
    val splashPriority: List<String>? = null,
)
