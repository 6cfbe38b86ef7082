/*
 * Reads and writes AdControlModel through kotlinx.serialization by hand. A descriptor names six
 * optional elements by index, and childSerializers gives the serializer for each. deserialize
 * either reads them in one fixed-order pass or loops over whatever indices the format reports.
 * serialize writes an element only when the format wants defaults or the value differs from its
 * default. Indices 0–5 must line up across the descriptor, childSerializers, both decode paths and
 * serialize, or fields would be swapped. The file-level opt-in and suppressions allow use of the
 * library's internal classes.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.model

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AdControlModelSerializer : GeneratedSerializer<AdControlModel> {
    /**
     * These are the lazy per-element serializers from the model's companion. Only slot 0, the
     * autoInterval list, is read here, and it is resolved through value on first use.
     */
    private val childSerializers = AdControlModel.childSerializers

    /**
     * The serial name and element names are what formats see, so changing them changes the encoded
     * form. 6 is the element count. The order of the addElement calls fixes each index, and true
     * marks every element as optional in input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.AdControlModel", this, 6).apply {
        addElement("autoInterval", true)
        addElement("autoEnable", true)
        addElement("enableTransition", true)
        addElement("enableFunction", true)
        addElement("enableLottie", true)
        addElement("lottieUrl", true)
    }

    /**
     * This order must match the descriptor: slot 0 is the list, slots 1–4 are booleans, and slot 5
     * accepts null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        childSerializers[0].value,
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        BooleanSerializer,
        StringSerializer.nullable,
    )

    /**
     * Each local starts at the model's own default, so an element missing from input keeps that
     * default in the result.
     */
    override fun deserialize(decoder: Decoder): AdControlModel {
        val composite = decoder.beginStructure(descriptor)
        var autoInterval: List<String> = emptyList()
        var autoEnable = false
        var enableTransition = false
        var enableFunction = false
        var enableLottie = false
        var lottieUrl: String? = null

        // A true result means the format supplies every element in index order, so each one is
        // read once without asking for indices.
        if (composite.decodeSequentially()) {
            autoInterval = composite.decodeSerializableElement(descriptor, 0, childSerializers[0].value as DeserializationStrategy<List<String>>, null)
            autoEnable = composite.decodeBooleanElement(descriptor, 1)
            enableTransition = composite.decodeBooleanElement(descriptor, 2)
            enableFunction = composite.decodeBooleanElement(descriptor, 3)
            enableLottie = composite.decodeBooleanElement(descriptor, 4)
            lottieUrl = composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer, null)
        } else {
            // Elements may arrive in any order or not at all. decodeElementIndex yields the next
            // index until DECODE_DONE, and any index outside 0–5 throws. A repeated index
            // overwrites the earlier value.
            var loop = true
            while (loop) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {
                        loop = false
                    }
                    0 -> {
                        autoInterval = composite.decodeSerializableElement(descriptor, 0, childSerializers[0].value as DeserializationStrategy<List<String>>, autoInterval)
                    }
                    1 -> {
                        autoEnable = composite.decodeBooleanElement(descriptor, 1)
                    }
                    2 -> {
                        enableTransition = composite.decodeBooleanElement(descriptor, 2)
                    }
                    3 -> {
                        enableFunction = composite.decodeBooleanElement(descriptor, 3)
                    }
                    4 -> {
                        enableLottie = composite.decodeBooleanElement(descriptor, 4)
                    }
                    5 -> {
                        lottieUrl = composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer, lottieUrl)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // This closes the structure after all elements are read. It must run before the model is
        // returned.
        composite.endStructure(descriptor)
        return AdControlModel(
            autoInterval = autoInterval,
            autoEnable = autoEnable,
            enableTransition = enableTransition,
            enableFunction = enableFunction,
            enableLottie = enableLottie,
            lottieUrl = lottieUrl,
        )
    }

    /**
     * Example: AdControlModel(autoEnable = true), with a format that skips defaults, writes only
     * autoEnable.
     */
    override fun serialize(encoder: Encoder, value: AdControlModel) {
        val composite = encoder.beginStructure(descriptor)
        // The list is compared by equality, so any empty list counts as the default and is
        // skipped.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.autoInterval != emptyList<String>()) {
            composite.encodeSerializableElement(descriptor, 0, childSerializers[0].value as SerializationStrategy<List<String>>, value.autoInterval)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.autoEnable) {
            composite.encodeBooleanElement(descriptor, 1, value.autoEnable)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.enableTransition) {
            composite.encodeBooleanElement(descriptor, 2, value.enableTransition)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.enableFunction) {
            composite.encodeBooleanElement(descriptor, 3, value.enableFunction)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.enableLottie) {
            composite.encodeBooleanElement(descriptor, 4, value.enableLottie)
        }
        // A null lottieUrl is skipped unless defaults are wanted. Otherwise it goes through the
        // nullable path.
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.lottieUrl != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.lottieUrl)
        }
        // This ends the structure after the last element, matching beginStructure above.
        composite.endStructure(descriptor)
    }
}
