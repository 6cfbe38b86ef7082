/*
 * Converts UpdateInfo to and from a seven-element structure in which every element is optional, so
 * decoding never reports a missing field. The keys map onto differently named properties:
 * isSuccess to enabled, packageName to title, messageTitle to url, message to description,
 * isShowMessage to hidden, toMarket to locked and isFinish to notifyOnUpdate. Decoding starts each
 * element at a default. Encoding writes an element only when it differs from that default or the
 * format asks for defaults, so the two sets of defaults must stay in step.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object AppVerifierModelSerializer : GeneratedSerializer<UpdateInfo> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.AppVerifierModel", this, 7).apply {
        addElement("isSuccess", true)
        addElement("packageName", true)
        addElement("messageTitle", true)
        addElement("message", true)
        addElement("isShowMessage", true)
        addElement("toMarket", true)
        addElement("isFinish", true)
    }

    /**
     * Only messageTitle is nullable; the other elements use non-null string and boolean
     * serializers, matching the decode calls below.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            BooleanSerializer,
            StringSerializer,
            StringSerializer.nullable,
            StringSerializer,
            BooleanSerializer,
            BooleanSerializer,
            BooleanSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): UpdateInfo {
        val dec = decoder.beginStructure(descriptor)
        // An absent key keeps these starting values. For example, input holding only packageName
        // set to x gives enabled true, title x, url null, an empty description and the three
        // remaining flags false.
        var isSuccess = true
        var packageName = ""
        var messageTitle: String? = null
        var message = ""
        var isShowMessage = false
        var toMarket = false
        var isFinish = false
        
        // In sequential mode all seven elements are read in index order, one call per element.
        if (dec.decodeSequentially()) {
            isSuccess = dec.decodeBooleanElement(descriptor, 0)
            packageName = dec.decodeStringElement(descriptor, 1)
            messageTitle = dec.decodeNullableSerializableElement(descriptor, 2, StringSerializer, messageTitle)
            message = dec.decodeStringElement(descriptor, 3)
            isShowMessage = dec.decodeBooleanElement(descriptor, 4)
            toMarket = dec.decodeBooleanElement(descriptor, 5)
            isFinish = dec.decodeBooleanElement(descriptor, 6)
        } else {
            var i = true
            while (i) {
                // -1 ends the loop, a key seen twice keeps its last value, and any index above 6
                // throws UnknownFieldException.
                when (val index = dec.decodeElementIndex(descriptor)) {
                    -1 -> i = false
                    0 -> isSuccess = dec.decodeBooleanElement(descriptor, 0)
                    1 -> packageName = dec.decodeStringElement(descriptor, 1)
                    2 -> messageTitle = dec.decodeNullableSerializableElement(descriptor, 2, StringSerializer, messageTitle)
                    3 -> message = dec.decodeStringElement(descriptor, 3)
                    4 -> isShowMessage = dec.decodeBooleanElement(descriptor, 4)
                    5 -> toMarket = dec.decodeBooleanElement(descriptor, 5)
                    6 -> isFinish = dec.decodeBooleanElement(descriptor, 6)
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        
        dec.endStructure(descriptor)
        return UpdateInfo(0x7F, isSuccess, packageName, messageTitle, message, isShowMessage, toMarket, isFinish)
    }

    override fun serialize(encoder: Encoder, value: UpdateInfo) {
        val output = encoder.beginStructure(descriptor)
        // enabled decodes to true by default, so it is written only when false; the last three
        // flags default to false and are written only when true.
        if (output.shouldEncodeElementDefault(descriptor, 0) || !value.enabled) {
            output.encodeBooleanElement(descriptor, 0, value.enabled)
        }
        // An empty title or description matches its decode default and is omitted, and so is a
        // null url.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.title != "") {
            output.encodeStringElement(descriptor, 1, value.title)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.url != null) {
            output.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.url)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.description != "") {
            output.encodeStringElement(descriptor, 3, value.description)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.hidden) {
            output.encodeBooleanElement(descriptor, 4, value.hidden)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.locked) {
            output.encodeBooleanElement(descriptor, 5, value.locked)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.notifyOnUpdate) {
            output.encodeBooleanElement(descriptor, 6, value.notifyOnUpdate)
        }

        output.endStructure(descriptor)
    }
}
