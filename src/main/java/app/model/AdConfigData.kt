/*
 * Holds the optional adConfig and memberInfo parts of one app-config payload, which
 * AppConfigModelSerializer reads and writes.
 */
package app.model

import kotlinx.serialization.Serializable

@Serializable(with = AppConfigModelSerializer::class)
data class AdConfigData(
    val adConfig: AdConfigModel? = null,
    val memberInfo: AdConfigSettings? = null,
) {
    // Printed under the model's serial name
    override fun toString(): String =
        "AppConfigModel(adConfig=$adConfig, memberInfo=$memberInfo)"
}
