/*
 * Converts AdConfigData to and from a structure with two optional, nullable elements, adConfig and
 * memberInfo, and hands each one to its own model serializer. Decoding starts both at null, fills
 * whichever keys appear and builds AdConfigData from the result, so an empty object yields both
 * properties null. Encoding writes an element only when it is non-null or the format asks for
 * defaults. Each pass opens and closes the structure with the same descriptor.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor is published but internal to the library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AppConfigModelSerializer : GeneratedSerializer<AdConfigData> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.AppConfigModel", this, 2).apply {
        addElement("adConfig", true)
        addElement("memberInfo", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Index order must match the descriptor: position 0 handles adConfig and position 1
        // handles the settings stored under the memberInfo key.
        return arrayOf(
            AdConfigModelSerializer.nullable,
            MemberInfoModelSerializer.nullable,
        )
    }

    override fun deserialize(decoder: Decoder): AdConfigData {
        val dec = decoder.beginStructure(descriptor)
        var adConfig: AdConfigModel? = null
        var memberInfo: AdConfigSettings? = null
        
        if (dec.decodeSequentially()) {
            adConfig = dec.decodeNullableSerializableElement(descriptor, 0, AdConfigModelSerializer, adConfig)
            memberInfo = dec.decodeNullableSerializableElement(descriptor, 1, MemberInfoModelSerializer, memberInfo)
        } else {
            var i = true
            while (i) {
                // Keys may arrive in any order here; -1 ends the loop and any index outside 0..1
                // throws UnknownFieldException.
                when (val index = dec.decodeElementIndex(descriptor)) {
                    -1 -> i = false
                    0 -> adConfig = dec.decodeNullableSerializableElement(descriptor, 0, AdConfigModelSerializer, adConfig)
                    1 -> memberInfo = dec.decodeNullableSerializableElement(descriptor, 1, MemberInfoModelSerializer, memberInfo)
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        
        dec.endStructure(descriptor)
        return AdConfigData(adConfig, memberInfo)
    }

    override fun serialize(encoder: Encoder, value: AdConfigData) {
        val output = encoder.beginStructure(descriptor)
        val memberInfo = value.memberInfo
        val adConfig = value.adConfig

        // A null element is left out unless the format encodes defaults, and on reading it back
        // the decoder keeps its initial null.
        if (output.shouldEncodeElementDefault(descriptor, 0) || adConfig != null) {
            output.encodeNullableSerializableElement(descriptor, 0, AdConfigModelSerializer, adConfig)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || memberInfo != null) {
            output.encodeNullableSerializableElement(descriptor, 1, MemberInfoModelSerializer, memberInfo)
        }
        
        output.endStructure(descriptor)
    }
}
