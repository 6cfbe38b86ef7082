package app.model

import kotlinx.serialization.Serializable

/**
 * Both ids are optional, and with no keys the feed ad decodes as disabled.
 */
@Serializable(with = FeedAdModelSerializer::class)
data class FeedAdModel(
    val isEnable: Boolean = false,
    val csjAdId: String? = null,
    val gdtAdId: String? = null,
) {

    /**
     * For the serializer: bit n of seen1 marks element n as read; an unread field takes its default.
     */
    constructor(seen1: Int, isEnable: Boolean, csjAdId: String?, gdtAdId: String?) : this(
        if ((seen1 and 0x1) == 0) false else isEnable,
        if ((seen1 and 0x2) == 0) null else csjAdId,
        if ((seen1 and 0x4) == 0) null else gdtAdId,
    )
}
