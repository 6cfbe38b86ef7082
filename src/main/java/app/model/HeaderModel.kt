/*
 * Holds request header values as a mutable bean whose 21 fields default to zero, false or null, so
 * the no-argument constructor alone yields a complete header. HeaderModelSerializer fills it field
 * by field on input and reads it back on output. equals, hashCode and toString each walk all 21
 * fields in declaration order.
 */
package app.model

import kotlinx.serialization.Serializable

/**
 * 请求数据头.
 */
@Serializable(with = HeaderModelSerializer::class)
class HeaderModel constructor() {

    /**
     * Zero here is also the value HeaderModelSerializer omits on output and restores when the
     * element is missing on input. Every other field follows the same rule with its own default.
     */
    var channelId = 0
    var osVersionCode = 0
    var appVersionCode = 0
    var manufacturer: String? = null
    var brand: String? = null
    var appId = 0
    /**
     * Long, unlike the Int counters, so the serializer reads and writes it with its Long element
     * calls and compares it against 0L.
     */
    var timestamp: Long = 0
    var uuid: String? = null
    var session: String? = null
    var adVersion = 0
    var model: String? = null
    var signVersion: String? = null
    var sign: String? = null

    /**
     * 是否开启VPN代理.
     */
    var isVPN = false
    var networkType: String? = null
    var oaid: String? = null
    var packageName: String? = null
    var sha256: String? = null
    var randomMark: String? = null
    var battery = 0
    var location: String? = null

    /**
     * Compares by value over every field rather than by identity, so two separately built headers
     * with the same values are equal. Because all fields are var, a header used as a map key or
     * set member must not be changed afterwards.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderModel) return false
        if (channelId != other.channelId) return false
        if (osVersionCode != other.osVersionCode) return false
        if (appVersionCode != other.appVersionCode) return false
        if (manufacturer != other.manufacturer) return false
        if (brand != other.brand) return false
        if (appId != other.appId) return false
        if (timestamp != other.timestamp) return false
        if (uuid != other.uuid) return false
        if (session != other.session) return false
        if (adVersion != other.adVersion) return false
        if (model != other.model) return false
        if (signVersion != other.signVersion) return false
        if (sign != other.sign) return false
        if (isVPN != other.isVPN) return false
        if (networkType != other.networkType) return false
        if (oaid != other.oaid) return false
        if (packageName != other.packageName) return false
        if (sha256 != other.sha256) return false
        if (randomMark != other.randomMark) return false
        if (battery != other.battery) return false
        if (location != other.location) return false
        return true
    }

    /**
     * Folds the fields in the same order as equals with the 31 multiplier, nulls counting as 0, so
     * equal headers hash equal. For example, channelId 1 and osVersionCode 2 give 31 * 1 + 2 = 33
     * after the first two steps, before the remaining fields fold in with Int overflow wrapping.
     */
    override fun hashCode(): Int {
        var result = channelId
        result = 31 * result + osVersionCode
        result = 31 * result + appVersionCode
        result = 31 * result + (manufacturer?.hashCode() ?: 0)
        result = 31 * result + (brand?.hashCode() ?: 0)
        result = 31 * result + appId
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + (uuid?.hashCode() ?: 0)
        result = 31 * result + (session?.hashCode() ?: 0)
        result = 31 * result + adVersion
        result = 31 * result + (model?.hashCode() ?: 0)
        result = 31 * result + (signVersion?.hashCode() ?: 0)
        result = 31 * result + (sign?.hashCode() ?: 0)
        result = 31 * result + isVPN.hashCode()
        result = 31 * result + (networkType?.hashCode() ?: 0)
        result = 31 * result + (oaid?.hashCode() ?: 0)
        result = 31 * result + (packageName?.hashCode() ?: 0)
        result = 31 * result + (sha256?.hashCode() ?: 0)
        result = 31 * result + (randomMark?.hashCode() ?: 0)
        result = 31 * result + battery
        result = 31 * result + (location?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field in declaration order, with absent strings shown as null.
     */
    override fun toString(): String {
        return "HeaderModel(channelId=$channelId, osVersionCode=$osVersionCode, appVersionCode=$appVersionCode, manufacturer=$manufacturer, brand=$brand, appId=$appId, timestamp=$timestamp, uuid=$uuid, session=$session, adVersion=$adVersion, model=$model, signVersion=$signVersion, sign=$sign, isVPN=$isVPN, networkType=$networkType, oaid=$oaid, packageName=$packageName, sha256=$sha256, randomMark=$randomMark, battery=$battery, location=$location)"
    }

}
