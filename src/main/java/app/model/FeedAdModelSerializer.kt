/*
 * A kotlinx.serialization serializer for FeedAdModel covering three elements: an isEnable flag and
 * two nullable ad-id strings. The init block fixes the element names and indices, and
 * childSerializers lists the serializers in that order. Serialize and deserialize use the same
 * indices, so all of them must change together. Decoding tracks which elements were read in a bit
 * mask that is passed to the model as seen1.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.KSerializer

@OptIn(InternalSerializationApi::class)
object FeedAdModelSerializer : GeneratedSerializer<FeedAdModel> {
    override val descriptor: SerialDescriptor
    
    init {
        // Declares three elements, each marked optional, and the count must match the addElement
        // calls below.
        val serialDesc = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.FeedAdModel", this, 3)
        serialDesc.addElement("isEnable", true)
        serialDesc.addElement("csjAdId", true)
        serialDesc.addElement("gdtAdId", true)
        descriptor = serialDesc
    }
    
    /**
     * The entries follow index order: 0 is Boolean, and 1 and 2 are nullable String.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = arrayOf<KSerializer<*>>(
            Boolean.serializer(),
            String.serializer().nullable,
            String.serializer().nullable
        )
        return serializers
    }
    /**
     * Skips values equal to their defaults, false and null, unless the format requests defaults. A
     * model left at its defaults can therefore encode as an empty structure.
     */
    override fun serialize(encoder: Encoder, value: FeedAdModel) {
        val serialDesc = descriptor
        val composite = encoder.beginStructure(serialDesc)
        if (composite.shouldEncodeElementDefault(serialDesc, 0) || value.isEnable) {
            composite.encodeBooleanElement(serialDesc, 0, value.isEnable)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 1) || value.csjAdId != null) {
            composite.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), value.csjAdId)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 2) || value.gdtAdId != null) {
            composite.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), value.gdtAdId)
        }
        composite.endStructure(serialDesc)
    }
    
    /**
     * Each local starts at its default, and bit n of the mask is set when element n is read.
     */
    override fun deserialize(decoder: Decoder): FeedAdModel {
        val serialDesc = descriptor
        val composite = decoder.beginStructure(serialDesc)
        // Bit n is set once element n has been read
        var bitMask0 = 0
        var local0 = false
        var local1: String? = null
        var local2: String? = null
        // Sequential formats supply all three elements in order, which gives a mask of 0x7.
        if (composite.decodeSequentially()) {
            local0 = composite.decodeBooleanElement(serialDesc, 0)
            bitMask0 = bitMask0 or 0x1
            local1 = composite.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), local1)
            bitMask0 = bitMask0 or 0x2
            local2 = composite.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), local2)
            bitMask0 = bitMask0 or 0x4
        } else {
            var decoding = true
            while (decoding) {
                // A return of -1 ends the loop, and keys may come in any order or be missing. For
                // example, if only gdtAdId is present, the mask stays at 0x4 and the other two
                // locals stay at false and null.
                val index = composite.decodeElementIndex(serialDesc)
                when (index) {
                    -1 -> {
                        decoding = false
                    }
                    0 -> {
                        local0 = composite.decodeBooleanElement(serialDesc, 0)
                        bitMask0 = bitMask0 or 0x1
                    }
                    1 -> {
                        local1 = composite.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), local1)
                        bitMask0 = bitMask0 or 0x2
                    }
                    2 -> {
                        local2 = composite.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), local2)
                        bitMask0 = bitMask0 or 0x4
                    }
                    else -> {
                        // Any index beyond 2 is not declared in the descriptor.
                        throw UnknownFieldException(index)
                    }
                }
            }
        }
        composite.endStructure(serialDesc)
        // Named arguments make the parameter order irrelevant, and the mask is passed as seen1.
        return FeedAdModel(
            csjAdId = local1,
            gdtAdId = local2,
            isEnable = local0,
            seen1 = bitMask0
        )
    }
}
