/*
 * Converts OrderInfo to and from a seven-element structure whose first six elements are required
 * and whose last, memberInfo, is optional and nullable. Decoding records each key it meets as one
 * bit in a mask. After closing the structure it throws a missing-field error unless bits 0 to 5
 * are all set. Encoding always writes the six required elements and writes memberInfo only when it
 * is non-null or the format asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor and primitive serializers are published but internal to the library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

object OrderQueryModelSerializer : GeneratedSerializer<OrderInfo> {
    /**
     * false marks an element as required; only memberInfo, at index 6, is optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.OrderQueryModel", this, 7).apply {
        addElement("orderSn", false)
        addElement("transactionSn", false)
        addElement("isPaySuccess", false)
        addElement("payTime", false)
        addElement("price", false)
        addElement("deviceId", false)
        addElement("memberInfo", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer,
            StringSerializer,
            BooleanSerializer,
            LongSerializer,
            DoubleSerializer,
            StringSerializer,
            MemberInfoModelSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): OrderInfo {
        val dec = decoder.beginStructure(descriptor)
        // These are placeholders only: the mask check after decoding lets a result through only
        // when every required element has overwritten its placeholder.
        var orderSn = ""
        var transactionSn = ""
        var isPaySuccess = false
        var payTime = 0L
        var price = 0.0
        var deviceId = ""
        var memberInfo: AdConfigSettings? = null
        // Bit n is set when element n is decoded, so bits 0 to 6 cover the seven elements.
        var seen = 0
        
        if (dec.decodeSequentially()) {
            orderSn = dec.decodeStringElement(descriptor, 0)
            transactionSn = dec.decodeStringElement(descriptor, 1)
            isPaySuccess = dec.decodeBooleanElement(descriptor, 2)
            payTime = dec.decodeLongElement(descriptor, 3)
            price = dec.decodeDoubleElement(descriptor, 4)
            deviceId = dec.decodeStringElement(descriptor, 5)
            memberInfo = dec.decodeNullableSerializableElement(descriptor, 6, MemberInfoModelSerializer, memberInfo)
            // Sequential mode has read all seven elements, so all seven bits (127) are set at
            // once.
            seen = 127
        } else {
            var i = true
            while (i) {
                // -1 ends the loop, a repeated key overwrites the value and leaves its bit set,
                // and any index above 6 throws UnknownFieldException.
                when (val index = dec.decodeElementIndex(descriptor)) {
                    -1 -> i = false
                    0 -> {
                        orderSn = dec.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        transactionSn = dec.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        isPaySuccess = dec.decodeBooleanElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        payTime = dec.decodeLongElement(descriptor, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        price = dec.decodeDoubleElement(descriptor, 4)
                        seen = seen or 0x10
                    }
                    5 -> {
                        deviceId = dec.decodeStringElement(descriptor, 5)
                        seen = seen or 0x20
                    }
                    6 -> {
                        memberInfo = dec.decodeNullableSerializableElement(descriptor, 6, MemberInfoModelSerializer, memberInfo)
                        seen = seen or 0x40
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        
        dec.endStructure(descriptor)
        // Every field except memberInfo is required
        if (63 != (seen and 0x3f)) {
            // Example: input with memberInfo but no price gives seen 1+2+4+8+32+64 = 111, and 111
            // and 63 = 47 has bit 4 clear, so this throws and passes the seen mask, the required
            // mask and the descriptor.
            throwMissingFieldException(seen, 63, descriptor)
        }
        return OrderInfo(orderSn, transactionSn, isPaySuccess, payTime, price, deviceId, memberInfo)
    }

    override fun serialize(encoder: Encoder, value: OrderInfo) {
        val output = encoder.beginStructure(descriptor)
        val orderSn = value.orderSn
        val transactionSn = value.transactionSn
        val isPaySuccess = value.isPaySuccess
        val payTime = value.payTime
        val price = value.price
        val deviceId = value.deviceId
        val memberInfo = value.memberInfo

        // Required elements are written unconditionally and in index order, because decoding fails
        // without any one of them.
        output.encodeStringElement(descriptor, 0, orderSn)
        output.encodeStringElement(descriptor, 1, transactionSn)
        output.encodeBooleanElement(descriptor, 2, isPaySuccess)
        output.encodeLongElement(descriptor, 3, payTime)
        output.encodeDoubleElement(descriptor, 4, price)
        output.encodeStringElement(descriptor, 5, deviceId)
        // memberInfo follows the optional rule: it is written when non-null or when the format
        // encodes defaults.
        if (output.shouldEncodeElementDefault(descriptor, 6) || memberInfo != null) {
            output.encodeNullableSerializableElement(descriptor, 6, MemberInfoModelSerializer, memberInfo)
        }
        
        output.endStructure(descriptor)
    }
}
