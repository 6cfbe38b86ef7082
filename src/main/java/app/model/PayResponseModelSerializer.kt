/*
 * Converts OrderCreated to and from a structure with three required string elements, payInfo,
 * orderSn and payMethod, stored under the same names. Decoding tracks which keys appeared in a
 * three-bit mask. After closing the structure it throws a missing-field error if any bit is clear.
 * Encoding writes all three strings in index order without checking for defaults, so the output
 * always holds every key.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor and primitive serializers are published but internal to the library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object PayResponseModelSerializer : GeneratedSerializer<OrderCreated> {
    /**
     * All three elements are declared non-optional, and serialize never calls
     * shouldEncodeElementDefault.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.PayResponseModel", this, 3).apply {
        addElement("payInfo", false)
        addElement("orderSn", false)
        addElement("payMethod", false)
    }

    /**
     * One plain string serializer per element, in index order; none of the elements is nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            StringSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): OrderCreated {
        val dec = decoder.beginStructure(descriptor)
        // These empty strings are placeholders only; the mask check rejects any result in which
        // one of them was not overwritten.
        var payInfo = ""
        var orderSn = ""
        var payMethod = ""
        var seen = 0
        
        if (dec.decodeSequentially()) {
            payInfo = dec.decodeStringElement(descriptor, 0)
            orderSn = dec.decodeStringElement(descriptor, 1)
            payMethod = dec.decodeStringElement(descriptor, 2)
            // Sequential mode reads every element, so all three bits (7) are set together.
            seen = 7
        } else {
            var i = true
            while (i) {
                // -1 ends the loop, each key sets its own bit (1, 2 or 4), and any other index
                // throws UnknownFieldException.
                when (val index = dec.decodeElementIndex(descriptor)) {
                    -1 -> i = false
                    0 -> {
                        payInfo = dec.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        orderSn = dec.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        payMethod = dec.decodeStringElement(descriptor, 2)
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        
        dec.endStructure(descriptor)
        // All three fields are required
        if (7 != (seen and 7)) {
            // Example: input with payInfo and payMethod but no orderSn gives seen 1 or 4 = 5; 5
            // and 7 = 5 is not 7, so decoding throws here.
            throwMissingFieldException(seen, 7, descriptor)
        }
        return OrderCreated(payInfo, orderSn, payMethod)
    }

    override fun serialize(encoder: Encoder, value: OrderCreated) {
        val output = encoder.beginStructure(descriptor)
        val payInfo = value.payInfo
        val orderSn = value.orderSn
        val payMethod = value.payMethod

        // Writes each required string unconditionally in descriptor order, matching the indices
        // the decode loop expects.
        output.encodeStringElement(descriptor, 0, payInfo)
        output.encodeStringElement(descriptor, 1, orderSn)
        output.encodeStringElement(descriptor, 2, payMethod)
        
        output.endStructure(descriptor)
    }
}
