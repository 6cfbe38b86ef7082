/*
 * Converts RewardVideoAdModel to and from a format element by element. All four elements are
 * optional, so decoding keeps no record of which appeared and never reports a missing field;
 * absent ones keep null or false. Encoding mirrors this by omitting elements that still hold their
 * defaults unless the format asks for defaults. Unlike the banner and splash descriptors, isEnable
 * sits last here, at index 3.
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

@OptIn(InternalSerializationApi::class)
object RewardVideoAdModelSerializer : GeneratedSerializer<RewardVideoAdModel> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.belvinex.shared.data.model.RewardVideoAdModel") {
        element<String?>("csjAdId", isOptional = true)
        element<String?>("gdtAdId", isOptional = true)
        element<String?>("baiduAdId", isOptional = true)
        element<Boolean>("isEnable", isOptional = true)
    }

    /**
     * Index order: three nullable String serializers, then Boolean, matching the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val csjAdIdSerializer = String.serializer().nullable
        val gdtAdIdSerializer = String.serializer().nullable
        val baiduAdIdSerializer = String.serializer().nullable
        return arrayOf(csjAdIdSerializer, gdtAdIdSerializer, baiduAdIdSerializer, Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): RewardVideoAdModel {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var isFinished = false
        // These defaults must equal the constructor's, since absent elements fall through to them
        // unchanged.
        var csjAdId: String? = null
        var gdtAdId: String? = null
        var baiduAdId: String? = null
        var isEnable = false

        // Sequential mode reads all four elements in index order in one pass.
        if (composite.decodeSequentially()) {
            csjAdId = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), null)
            gdtAdId = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), null)
            baiduAdId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
            isEnable = composite.decodeBooleanElement(descriptor, 3)
        } else {
            // Indexed mode loops until DECODE_DONE; elements may come in any order, and a repeat
            // replaces the earlier value.
            while (!isFinished) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {
                        isFinished = true
                    }
                    0 -> {
                        // An explicit null in the input decodes to null, the same as leaving the
                        // element out.
                        csjAdId = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), csjAdId)
                    }
                    1 -> {
                        gdtAdId = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), gdtAdId)
                    }
                    2 -> {
                        baiduAdId = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), baiduAdId)
                    }
                    3 -> {
                        isEnable = composite.decodeBooleanElement(descriptor, 3)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // Must follow the last element read; it closes what beginStructure opened.
        composite.endStructure(descriptor)

        // No required-field check is needed: any combination of present elements yields a model,
        // including none.
        return RewardVideoAdModel(csjAdId, gdtAdId, baiduAdId, isEnable)
    }

    override fun serialize(encoder: Encoder, value: RewardVideoAdModel) {
        val isEnable = value.isEnable
        val baiduAdId = value.baiduAdId
        val gdtAdId = value.gdtAdId
        val csjAdId = value.csjAdId
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)

        // Each element is written only when the format asks for defaults or the value differs from
        // its default, so a model with all defaults encodes as an empty structure unless defaults
        // are requested.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || csjAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), csjAdId)
        }

        if (composite.shouldEncodeElementDefault(descriptor, 1) || gdtAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), gdtAdId)
        }

        if (composite.shouldEncodeElementDefault(descriptor, 2) || baiduAdId != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), baiduAdId)
        }

        // isEnable is written when true; false, its default, is dropped unless defaults are
        // requested.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || isEnable) {
            composite.encodeBooleanElement(descriptor, 3, isEnable)
        }

        composite.endStructure(descriptor)
    }
}
