/*
 * Converts SplashAdModel to and from a format element by element through a descriptor of four
 * optional elements: isEnable, then three nullable ids. Decoding fills locals that start at false
 * and null and passes them to the SplashAdModel constructor in index order; nothing checks for
 * missing fields. Encoding writes elements in the same order and skips any still at false or null
 * unless the format asks for defaults.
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
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object SplashAdModelSerializer : GeneratedSerializer<SplashAdModel> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.belvinex.shared.data.model.SplashAdModel") {
        element<Boolean>("isEnable", isOptional = true)
        element<String?>("csjAdId", isOptional = true)
        element<String?>("gdtAdId", isOptional = true)
        element<String?>("baiduAdId", isOptional = true)
    }

    /**
     * Array order follows descriptor indices 0 to 3; the ids need nullable serializers for their
     * String? elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val csjAdIdSerializer = String.serializer().nullable
        val gdtAdIdSerializer = String.serializer().nullable
        val baiduAdIdSerializer = String.serializer().nullable
        return arrayOf(Boolean.serializer(), csjAdIdSerializer, gdtAdIdSerializer, baiduAdIdSerializer)
    }

    override fun deserialize(decoder: Decoder): SplashAdModel {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var isFinished = false
        // Absent elements leave these starting values, so an empty structure decodes to false and
        // three nulls.
        var isEnable = false
        var csjAdId: String? = null
        var gdtAdId: String? = null
        var baiduAdId: String? = null

        // Sequential mode reads all four indices in order without asking the decoder which comes
        // next.
        if (composite.decodeSequentially()) {
            isEnable = composite.decodeBooleanElement(descriptor, 0)
            csjAdId = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), null)
            gdtAdId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
            baiduAdId = composite.decodeNullableSerializableElement(descriptor, 3, String.serializer(), null)
        } else {
            // Indexed mode accepts any order; repeating an element keeps the last value read.
            while (!isFinished) {
                // -1 is the value of CompositeDecoder.DECODE_DONE, so that branch ends the loop
                // once the decoder has no more elements.
                when (val index = composite.decodeElementIndex(descriptor)) {
                    -1 -> {
                        isFinished = true
                    }
                    0 -> {
                        isEnable = composite.decodeBooleanElement(descriptor, 0)
                    }
                    1 -> {
                        csjAdId = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), csjAdId)
                    }
                    2 -> {
                        gdtAdId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), gdtAdId)
                    }
                    3 -> {
                        baiduAdId = composite.decodeNullableSerializableElement(descriptor, 3, String.serializer(), baiduAdId)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // Closes the structure after all elements; beginStructure and endStructure must pair on
        // the same descriptor.
        composite.endStructure(descriptor)

        // Arguments go in descriptor order, so reordering the descriptor requires reordering this
        // call too.
        return SplashAdModel(isEnable, csjAdId, gdtAdId, baiduAdId)
    }

    override fun serialize(encoder: Encoder, value: SplashAdModel) {
        val baiduAdId = value.baiduAdId
        val gdtAdId = value.gdtAdId
        val csjAdId = value.csjAdId
        val isEnable = value.isEnable
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)

        // Written when true or when the format encodes defaults; false alone is omitted and
        // decodes back as false.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || isEnable) {
            composite.encodeBooleanElement(descriptor, 0, isEnable)
        }

        if (composite.shouldEncodeElementDefault(descriptor, 1) || csjAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), csjAdId)
        }

        if (composite.shouldEncodeElementDefault(descriptor, 2) || gdtAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), gdtAdId)
        }

        // Like the other ids, a null baiduAdId is skipped unless defaults are requested, and
        // decodes back as null.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || baiduAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, String.serializer(), baiduAdId)
        }

        composite.endStructure(descriptor)
    }
}
