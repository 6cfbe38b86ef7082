@file:OptIn(InternalSerializationApi::class)

package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * eCPM report body (/api/ad/ecpm/report). All seven elements are required on the wire and always
 * written.
 */
@Serializable(with = AdEcpmModelSerializer::class)
data class AdEcpmModel(
    val sdkName: String?,
    val slotId: String?,
    val ecpm: String?,
    val reqBiddingType: Int,
    val requestId: String?,
    val ritType: String?,
    val adRequestId: String?,
) {

    /**
     * The report as the ad callbacks make it: they have no bidding type, so 0 is sent.
     */
    constructor(sdkName: String?, slotId: String?, ecpm: String?, requestId: String?, ritType: String?, adRequestId: String?) :
        this(sdkName, slotId, ecpm, 0, requestId, ritType, adRequestId)

    /**
     * For the serializer: bit n of mask marks element n as read; every element is required.
     */
    constructor(
        mask: Int,
        sdkName: String?,
        slotId: String?,
        ecpm: String?,
        reqBiddingType: Int,
        requestId: String?,
        ritType: String?,
        adRequestId: String?,
    ) : this(sdkName, slotId, ecpm, reqBiddingType, requestId, ritType, adRequestId) {
        // 0x7F sets bits 0 to 6, one per element. For example, mask 0x3F (adRequestId not read)
        // fails and the missing fields are reported.
        if ((mask and 0x7F) != 0x7F) {
            throwMissingFieldException(mask, 0x7F, AdEcpmModelSerializer.descriptor)
        }
    }
}
