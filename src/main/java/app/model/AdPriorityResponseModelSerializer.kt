/*
 * Converts AdPlacement to and from a two-element structure keyed adType and priority, which map
 * onto the name and tags properties. Both elements are optional and nullable, so decoding never
 * fails on a missing key, and an absent key leaves that property null. Encoding skips a null
 * element unless the format asks for defaults. The list serializer comes from AdPlacement's own
 * childSerializers, so both directions use the same one.
 */
@file:OptIn(InternalSerializationApi::class)
// The plugin's descriptor and primitive serializers are published but internal to the library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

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
import kotlinx.serialization.internal.StringSerializer

object AdPriorityResponseModelSerializer : GeneratedSerializer<AdPlacement> {
    /**
     * Indices 0 and 1 here are the indices every decode and encode call below uses; true marks
     * each element as optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.AdPriorityResponseModel", this, 2).apply {
        addElement("adType", true)
        addElement("priority", true)
    }

    /**
     * Gives one serializer per element in index order, which must line up with the addElement
     * calls above.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable,
            (AdPlacement.childSerializers[1].value as KSerializer<List<String>>).nullable
        )
    }

    override fun deserialize(decoder: Decoder): AdPlacement {
        val dec = decoder.beginStructure(descriptor)
        val _childSerializers = AdPlacement.childSerializers
        var adType: String? = null
        var priority: List<String>? = null
        
        // In sequential mode the decoder supplies both elements in index order, so they are read
        // directly without asking for indices.
        if (dec.decodeSequentially()) {
            adType = dec.decodeNullableSerializableElement(descriptor, 0, StringSerializer, adType)
            priority = dec.decodeNullableSerializableElement(descriptor, 1, _childSerializers[1].value as KSerializer<List<String>>, priority)
        } else {
            var i = true
            while (i) {
                // -1 ends the loop, a repeated key overwrites the earlier value, and any index
                // above 1 throws UnknownFieldException.
                when (val index = dec.decodeElementIndex(descriptor)) {
                    -1 -> i = false
                    0 -> adType = dec.decodeNullableSerializableElement(descriptor, 0, StringSerializer, adType)
                    1 -> priority = dec.decodeNullableSerializableElement(descriptor, 1, _childSerializers[1].value as KSerializer<List<String>>, priority)
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        
        dec.endStructure(descriptor)
        return AdPlacement(3, adType, priority)
    }

    override fun serialize(encoder: Encoder, value: AdPlacement) {
        val output = encoder.beginStructure(descriptor)
        val _childSerializers = AdPlacement.childSerializers
        
        // tags is written under priority and name under adType, which mirrors the constructor call
        // in deserialize.
        val priority = value.tags
        val adType = value.name

        if (output.shouldEncodeElementDefault(descriptor, 0) || adType != null) {
            output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, adType)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || priority != null) {
            output.encodeNullableSerializableElement(descriptor, 1, _childSerializers[1].value as KSerializer<List<String>>, priority)
        }
        
        output.endStructure(descriptor)
    }
}
