package app.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Every property has a default, so any key missing from input falls back to these off or empty
 * values.
 */
@Serializable(with = AdControlModelSerializer::class)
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
) {

    companion object {
        /**
         * Element serializers by index, built on first use; only autoInterval (0) has one, the other
         * slots stay null (never read), as in the plugin's own table.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmField
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf<Lazy<KSerializer<*>>?>(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            null, null, null, null, null,
        ) as Array<Lazy<KSerializer<*>>>
    }
}
