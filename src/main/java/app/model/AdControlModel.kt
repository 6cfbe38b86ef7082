package app.model

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any key missing from input falls back to these off or empty
 * values.
 */
@Serializable
data class AdControlModel(
    val autoInterval: List<String> = emptyList(),
    val autoEnable: Boolean = false,
    /** 是否使用转场动画. */
    val enableTransition: Boolean = false,
    /** 是否启用功能广告. */
    val enableFunction: Boolean = false,
    /** 是否启用 Lottie 广告. */
    val enableLottie: Boolean = false,
    val lottieUrl: String? = null
)
