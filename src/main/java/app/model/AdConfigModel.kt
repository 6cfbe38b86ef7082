/*
 * Holds the ad configuration as an immutable data class, and every field has a default, so partial
 * input still yields a full object. A secondary constructor fills fields from a bit mask of which
 * ones were read. The companion keeps lazily built serializers for the two string-list fields.
 */
package app.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Binds the class to AdConfigModelSerializer in place of a plugin-generated serializer, so that
 * serializer, the mask bits and the table below must share one element order. For example, seen0 =
 * 0x81 keeps isEnable and bannerAd and gives the other nine fields their defaults.
 */
@Serializable(with = AdConfigModelSerializer::class)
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
) {

    /**
     * For the serializer: bit n of seen0 marks element n as read; an unread field takes its default.
     */
    constructor(
        seen0: Int,
        isEnable: Boolean,
        csjAppId: String?,
        gdtAppId: String?,
        baiduAppId: String?,
        splashAd: SplashAdModel?,
        interstitialAd: InterstitialAdModel?,
        rewardVideoAd: RewardVideoAdModel?,
        bannerAd: List<String>?,
        feedAd: FeedAdModel?,
        adControl: AdControlModel?,
        splashPriority: List<String>?,
    ) : this(
        if ((seen0 and 0x1) == 0) false else isEnable,
        if ((seen0 and 0x2) == 0) null else csjAppId,
        if ((seen0 and 0x4) == 0) null else gdtAppId,
        if ((seen0 and 0x8) == 0) null else baiduAppId,
        if ((seen0 and 0x10) == 0) null else splashAd,
        if ((seen0 and 0x20) == 0) null else interstitialAd,
        if ((seen0 and 0x40) == 0) null else rewardVideoAd,
        if ((seen0 and 0x80) == 0) null else bannerAd,
        if ((seen0 and 0x100) == 0) null else feedAd,
        if ((seen0 and 0x200) == 0) null else adControl,
        if ((seen0 and 0x400) == 0) null else splashPriority,
    )

    /**
     * Slot n is element n, so slot 7 is bannerAd and slot 10 is splashPriority. PUBLICATION mode
     * lets concurrent first reads each build a serializer, but only one is kept.
     */
    companion object {
        /**
         * Element serializers by index, built on first use; only the two string lists (7, 10) have one,
         * the other slots stay null (never read), as in the plugin's own table.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val lazySerializers: Array<Lazy<KSerializer<List<String>>>> = arrayOf<Lazy<KSerializer<List<String>>>?>(
            null, null, null, null, null, null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            null, null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
        ) as Array<Lazy<KSerializer<List<String>>>>
    }
}
