package app.model

import kotlinx.serialization.Serializable

/**
 * Both ids are optional, and with no keys the feed ad decodes as disabled.
 */
@Serializable
data class FeedAdModel(
    val isEnable: Boolean = false,
    val csjAdId: String? = null,
    val gdtAdId: String? = null,
)
