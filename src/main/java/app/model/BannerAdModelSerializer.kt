/*
 * Converts BannerAdModel to and from any kotlinx.serialization format by hand, element by element.
 * The descriptor fixes the element order and the indices 0 to 4 that deserialize and serialize
 * both use, so all three must change together. Decoding records which elements appeared in a bit
 * mask and fails only when size is absent. Encoding skips optional elements that still hold their
 * defaults unless the format asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object BannerAdModelSerializer : GeneratedSerializer<BannerAdModel> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.belvinex.shared.data.model.BannerAdModel") {
        element<Boolean>("isEnable", isOptional = true)
        element<String?>("csjAdId", isOptional = true)
        element<String?>("gdtAdId", isOptional = true)
        element<String>("size", isOptional = false)
        element<Int>("carouselInterval", isOptional = true)
    }

    /**
     * Serializers are listed in descriptor index order; the two ad ids use nullable String
     * serializers to match their String? elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val csjAdIdSerializer = String.serializer().nullable
        val gdtAdIdSerializer = String.serializer().nullable
        return arrayOf(Boolean.serializer(), csjAdIdSerializer, gdtAdIdSerializer, String.serializer(), Int.serializer())
    }

    override fun deserialize(decoder: Decoder): BannerAdModel {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var isFinished = false
        // Bit mask of decoded indices: reading element i sets bit 1 shl i, so reading isEnable and
        // size gives 1 or 8 = 9.
        var seen = 0
        var isEnable = false
        var csjAdId: String? = null
        var gdtAdId: String? = null
        var size: String? = null
        // Locals start at the same defaults as BannerAdModel, so absent optional elements keep
        // them; 15000 must match the constructor default.
        var carouselInterval = 15000

        // Sequential decoding reads all five elements in index order without asking for indices,
        // so every bit is marked: 31 = 1+2+4+8+16.
        if (composite.decodeSequentially()) {
            isEnable = composite.decodeBooleanElement(descriptor, 0)
            csjAdId = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), null)
            gdtAdId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
            size = composite.decodeStringElement(descriptor, 3)
            carouselInterval = composite.decodeIntElement(descriptor, 4)
            seen = 31
        } else {
            // Otherwise the format reports element indices in any order until DECODE_DONE; a
            // repeated index overwrites the earlier value.
            while (!isFinished) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {
                        isFinished = true
                    }
                    0 -> {
                        isEnable = composite.decodeBooleanElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        csjAdId = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), csjAdId)
                        seen = seen or 2
                    }
                    2 -> {
                        gdtAdId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), gdtAdId)
                        seen = seen or 4
                    }
                    3 -> {
                        size = composite.decodeStringElement(descriptor, 3)
                        seen = seen or 8
                    }
                    4 -> {
                        carouselInterval = composite.decodeIntElement(descriptor, 4)
                        seen = seen or 16
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        composite.endStructure(descriptor)

        // Only "size" is required
        if ((seen and 8) != 8) {
            // For input with only isEnable and carouselInterval, seen is 1 or 16 = 17, and 17 and
            // 8 = 0, so this throws naming the missing size element.
            throwMissingFieldException(seen, 8, descriptor)
        }

        // size!! cannot fail here because bit 8 being set means size was assigned a decoded
        // String.
        return BannerAdModel(isEnable, csjAdId, gdtAdId, size!!, carouselInterval)
    }

    override fun serialize(encoder: Encoder, value: BannerAdModel) {
        val csjAdId = value.csjAdId
        val gdtAdId = value.gdtAdId
        val isEnable = value.isEnable
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)

        // Each optional element is written when the format asks for defaults or its value differs
        // from the default: false, null, null, 15000.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || isEnable) {
            composite.encodeBooleanElement(descriptor, 0, isEnable)
        }

        if (composite.shouldEncodeElementDefault(descriptor, 1) || csjAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), csjAdId)
        }

        if (composite.shouldEncodeElementDefault(descriptor, 2) || gdtAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), gdtAdId)
        }

        val size = value.size
        val carouselInterval = value.carouselInterval

        // size has no default, so it is always written, keeping the element that deserialize
        // requires.
        composite.encodeStringElement(descriptor, 3, size)

        // An omitted interval decodes back as 15000, so this comparison value must stay equal to
        // that default.
        if (composite.shouldEncodeElementDefault(descriptor, 4) || carouselInterval != 15000) {
            composite.encodeIntElement(descriptor, 4, carouselInterval)
        }

        composite.endStructure(descriptor)
    }
}
