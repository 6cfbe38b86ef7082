/*
 * Converts HeaderModel to and from any kotlinx.serialization format through a fixed order of 21
 * optional elements, which both directions address by position. The descriptor names the elements,
 * and childSerializers gives their types in that same order. deserialize reads the elements into
 * locals, either in one sequential pass or index by index, while a bit mask records which ones
 * were present. serialize writes a field only when it differs from its default or the format asks
 * for defaults. The file-level suppression gives access to the library's internal descriptor and
 * serializer types used here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * The opt-in is required because GeneratedSerializer and PluginGeneratedSerialDescriptor are
 * marked as internal serialization API.
 */
@OptIn(InternalSerializationApi::class)
object HeaderModelSerializer : GeneratedSerializer<HeaderModel> {
    /**
     * The serial name is fixed here and does not follow this class's package, so moving or
     * renaming HeaderModel leaves the name that formats see unchanged. The count 21 must match the
     * number of addElement calls below and the length of the childSerializers array.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.HeaderModel", this, 21).apply {
        // Each element is added as optional, so input may lack any of them. The order of these
        // calls defines indices 0 to 20 used by childSerializers, deserialize and serialize, so
        // adding a field anywhere but the end shifts every later index in all four places.
        addElement("channelId", true)
        addElement("osVersionCode", true)
        addElement("appVersionCode", true)
        addElement("manufacturer", true)
        addElement("brand", true)
        addElement("appId", true)
        addElement("timestamp", true)
        addElement("uuid", true)
        addElement("session", true)
        addElement("adVersion", true)
        addElement("model", true)
        addElement("signVersion", true)
        addElement("sign", true)
        addElement("isVPN", true)
        addElement("networkType", true)
        addElement("oaid", true)
        addElement("packageName", true)
        addElement("sha256", true)
        addElement("randomMark", true)
        addElement("battery", true)
        addElement("location", true)
    }

    /**
     * Returns element serializers indexed like the descriptor. The 13 String fields share one
     * nullable serializer, while the 6 Int fields, the Long and the Boolean use non-null ones,
     * matching the element calls deserialize and serialize use for each index.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val strSerializer = String.serializer().nullable
        return arrayOf(
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            strSerializer,
            strSerializer,
            Int.serializer(),
            Long.serializer(),
            strSerializer,
            strSerializer,
            Int.serializer(),
            strSerializer,
            strSerializer,
            strSerializer,
            Boolean.serializer(),
            strSerializer,
            strSerializer,
            strSerializer,
            strSerializer,
            strSerializer,
            Int.serializer(),
            strSerializer
        )
    }

    override fun deserialize(decoder: Decoder): HeaderModel {
        val descriptor = descriptor
        // All reading happens inside the composite decoder opened here, and the header is built
        // only after endStructure returns.
        val allFields = decoder.beginStructure(descriptor).run {
            // Bit i set means element i was read. Only bits 0 to 20 are used, so one Int holds the
            // whole record.
            var bitMask0: Int
            // Locals start at the same defaults the model uses, so an element never read leaves
            // its default in place.
            var channelId = 0
            var osVersionCode = 0
            var appVersionCode: Int = 0
            var manufacturer: String? = null
            var brand: String? = null
            var appId: Int = 0
            var timestamp: Long = 0
            var uuid: String? = null
            var session: String? = null
            var adVersion: Int = 0
            var model: String? = null
            var signVersion: String? = null
            var sign: String? = null
            var isVPN: Boolean = false
            var networkType: String? = null
            var oaid: String? = null
            var packageName: String? = null
            var sha256: String? = null
            var randomMark: String? = null
            var battery: Int = 0
            var location: String? = null
            var loop = true
            // Formats that guarantee all elements arrive in descriptor order take this branch and
            // read all 21 without asking for indices.
            if (decodeSequentially()) {
                channelId = decodeIntElement(descriptor, 0)
                osVersionCode = decodeIntElement(descriptor, 1)
                appVersionCode = decodeIntElement(descriptor, 2)
                // Nullable strings go through the nullable element call, so an explicit null in
                // the input decodes to null; null is also given as the previous value.
                manufacturer = decodeNullableSerializableElement(descriptor, 3, String.serializer(), null)
                brand = decodeNullableSerializableElement(descriptor, 4, String.serializer(), null)
                appId = decodeIntElement(descriptor, 5)
                timestamp = decodeLongElement(descriptor, 6)
                uuid = decodeNullableSerializableElement(descriptor, 7, String.serializer(), null)
                session = decodeNullableSerializableElement(descriptor, 8, String.serializer(), null)
                adVersion = decodeIntElement(descriptor, 9)
                model = decodeNullableSerializableElement(descriptor, 10, String.serializer(), null)
                signVersion = decodeNullableSerializableElement(descriptor, 11, String.serializer(), null)
                sign = decodeNullableSerializableElement(descriptor, 12, String.serializer(), null)
                isVPN = decodeBooleanElement(descriptor, 13)
                networkType = decodeNullableSerializableElement(descriptor, 14, String.serializer(), null)
                oaid = decodeNullableSerializableElement(descriptor, 15, String.serializer(), null)
                packageName = decodeNullableSerializableElement(descriptor, 16, String.serializer(), null)
                sha256 = decodeNullableSerializableElement(descriptor, 17, String.serializer(), null)
                randomMark = decodeNullableSerializableElement(descriptor, 18, String.serializer(), null)
                battery = decodeIntElement(descriptor, 19)
                location = decodeNullableSerializableElement(descriptor, 20, String.serializer(), null)
                // 2097151 is 2^21 - 1, the 21 low bits all set, marking every element as present.
                bitMask0 = 2097151
            } else {
                // Otherwise the format reports indices one at a time in any order, and -1 signals
                // the end of the structure.
                bitMask0 = 0
                while (loop) {
                    // Any index outside 0 to 20 stops decoding with UnknownFieldException.
                    when (val index = decodeElementIndex(descriptor)) {
                        -1 -> loop = false
                        // Each case stores the value and sets bit 1 shl index. For example, index
                        // 5 (appId) sets bit 32, and index 20 (location) sets bit 1048576.
                        0 -> {
                            channelId = decodeIntElement(descriptor, 0)
                            bitMask0 = bitMask0 or 1
                        }
                        1 -> {
                            osVersionCode = decodeIntElement(descriptor, 1)
                            bitMask0 = bitMask0 or 2
                        }
                        2 -> {
                            appVersionCode = decodeIntElement(descriptor, 2)
                            bitMask0 = bitMask0 or 4
                        }
                        3 -> {
                            // The current local is passed as the previous value. If the same index
                            // appears twice, the later read replaces the local and sets the same
                            // bit again.
                            manufacturer = decodeNullableSerializableElement(descriptor, 3, String.serializer(), manufacturer)
                            bitMask0 = bitMask0 or 8
                        }
                        4 -> {
                            brand = decodeNullableSerializableElement(descriptor, 4, String.serializer(), brand)
                            bitMask0 = bitMask0 or 16
                        }
                        5 -> {
                            appId = decodeIntElement(descriptor, 5)
                            bitMask0 = bitMask0 or 32
                        }
                        6 -> {
                            // The Long counterpart of the Int cases, recorded in bit 64.
                            timestamp = decodeLongElement(descriptor, 6)
                            bitMask0 = bitMask0 or 64
                        }
                        7 -> {
                            uuid = decodeNullableSerializableElement(descriptor, 7, String.serializer(), uuid)
                            bitMask0 = bitMask0 or 128
                        }
                        8 -> {
                            session = decodeNullableSerializableElement(descriptor, 8, String.serializer(), session)
                            bitMask0 = bitMask0 or 256
                        }
                        9 -> {
                            adVersion = decodeIntElement(descriptor, 9)
                            bitMask0 = bitMask0 or 512
                        }
                        10 -> {
                            model = decodeNullableSerializableElement(descriptor, 10, String.serializer(), model)
                            bitMask0 = bitMask0 or 1024
                        }
                        11 -> {
                            signVersion = decodeNullableSerializableElement(descriptor, 11, String.serializer(), signVersion)
                            bitMask0 = bitMask0 or 2048
                        }
                        12 -> {
                            sign = decodeNullableSerializableElement(descriptor, 12, String.serializer(), sign)
                            bitMask0 = bitMask0 or 4096
                        }
                        13 -> {
                            // Booleans use their own element call; presence is bit 8192, which is
                            // 1 shl 13.
                            isVPN = decodeBooleanElement(descriptor, 13)
                            bitMask0 = bitMask0 or 8192
                        }
                        14 -> {
                            networkType = decodeNullableSerializableElement(descriptor, 14, String.serializer(), networkType)
                            bitMask0 = bitMask0 or 16384
                        }
                        15 -> {
                            oaid = decodeNullableSerializableElement(descriptor, 15, String.serializer(), oaid)
                            bitMask0 = bitMask0 or 32768
                        }
                        16 -> {
                            packageName = decodeNullableSerializableElement(descriptor, 16, String.serializer(), packageName)
                            bitMask0 = bitMask0 or 65536
                        }
                        17 -> {
                            sha256 = decodeNullableSerializableElement(descriptor, 17, String.serializer(), sha256)
                            bitMask0 = bitMask0 or 131072
                        }
                        18 -> {
                            randomMark = decodeNullableSerializableElement(descriptor, 18, String.serializer(), randomMark)
                            bitMask0 = bitMask0 or 262144
                        }
                        19 -> {
                            battery = decodeIntElement(descriptor, 19)
                            bitMask0 = bitMask0 or 524288
                        }
                        20 -> {
                            location = decodeNullableSerializableElement(descriptor, 20, String.serializer(), location)
                            bitMask0 = bitMask0 or 1048576
                        }
                        else -> throw UnknownFieldException(index)
                    }
                }
            }
            val createHeader: HeaderModel
            // Closing the structure before building means a failure raised while finishing the
            // input leaves no header built.
            endStructure(descriptor)
            // The constructor already sets every default. Each branch below assigns either that
            // same default or the decoded local, chosen by the element's bit.
            createHeader = HeaderModel()
            // Example: input holding only channelId 7 and isVPN true gives bitMask0 = 1 or 8192 =
            // 8193. channelId becomes 7 and isVPN true, and every other field keeps its default.
            if (bitMask0 and 1 == 0) {
                createHeader.channelId = 0
            } else {
                createHeader.channelId = channelId
            }
            if (bitMask0 and 2 == 0) {
                createHeader.osVersionCode = 0
            } else {
                createHeader.osVersionCode = osVersionCode
            }
            if (bitMask0 and 4 == 0) {
                createHeader.appVersionCode = 0
            } else {
                createHeader.appVersionCode = appVersionCode
            }
            if (bitMask0 and 8 == 0) {
                // An element present with an explicit null has its bit set, so the null local is
                // copied; either way the field ends as null.
                createHeader.manufacturer = null
            } else {
                createHeader.manufacturer = manufacturer
            }
            if (bitMask0 and 16 == 0) {
                createHeader.brand = null
            } else {
                createHeader.brand = brand
            }
            if (bitMask0 and 32 == 0) {
                createHeader.appId = 0
            } else {
                createHeader.appId = appId
            }
            if (bitMask0 and 64 == 0) {
                createHeader.timestamp = 0
            } else {
                createHeader.timestamp = timestamp
            }
            if (bitMask0 and 128 == 0) {
                createHeader.uuid = null
            } else {
                createHeader.uuid = uuid
            }
            if (bitMask0 and 256 == 0) {
                createHeader.session = null
            } else {
                createHeader.session = session
            }
            if (bitMask0 and 512 == 0) {
                createHeader.adVersion = 0
            } else {
                createHeader.adVersion = adVersion
            }
            if (bitMask0 and 1024 == 0) {
                createHeader.model = null
            } else {
                createHeader.model = model
            }
            if (bitMask0 and 2048 == 0) {
                createHeader.signVersion = null
            } else {
                createHeader.signVersion = signVersion
            }
            if (bitMask0 and 4096 == 0) {
                createHeader.sign = null
            } else {
                createHeader.sign = sign
            }
            // isVPN falls back to false when bit 8192 is clear.
            if (bitMask0 and 8192 == 0) {
                createHeader.isVPN = false
            } else {
                createHeader.isVPN = isVPN
            }
            if (bitMask0 and 16384 == 0) {
                createHeader.networkType = null
            } else {
                createHeader.networkType = networkType
            }
            if (bitMask0 and 32768 == 0) {
                createHeader.oaid = null
            } else {
                createHeader.oaid = oaid
            }
            if (bitMask0 and 65536 == 0) {
                createHeader.packageName = null
            } else {
                createHeader.packageName = packageName
            }
            if (bitMask0 and 131072 == 0) {
                createHeader.sha256 = null
            } else {
                createHeader.sha256 = sha256
            }
            if (bitMask0 and 262144 == 0) {
                createHeader.randomMark = null
            } else {
                createHeader.randomMark = randomMark
            }
            if (bitMask0 and 524288 == 0) {
                createHeader.battery = 0
            } else {
                createHeader.battery = battery
            }
            // location is the last element; bit 1048576 is 1 shl 20, the highest bit the mask
            // uses.
            if (bitMask0 and 1048576 == 0) {
                createHeader.location = null
            } else {
                createHeader.location = location
            }
            // The built header becomes the result of run and so of deserialize.
            return@run createHeader
        }
        return allFields
    }

    /**
     * Writes elements in index order, skipping any whose value equals its default unless the
     * encoder asks for defaults. deserialize restores those same defaults for missing elements, so
     * a round trip keeps every field.
     */
    override fun serialize(encoder: Encoder, value: HeaderModel) {
        val serialDescriptor: SerialDescriptor = descriptor
        val output = encoder.beginStructure(serialDescriptor)
        // The encoder is asked per element whether defaults must be written. A format configured
        // to encode defaults answers true, and then every field is written.
        val shouldEncodeElementDefault = output.shouldEncodeElementDefault(serialDescriptor, 0)
        val channelId = value.channelId
        // Example: with defaults not forced, channelId 0 writes nothing for index 0, while
        // channelId 3 writes 3.
        if (shouldEncodeElementDefault || channelId != 0) {
            output.encodeIntElement(serialDescriptor, 0, channelId)
        }
        val shouldEncodeElementDefault2 = output.shouldEncodeElementDefault(serialDescriptor, 1)
        val osVersionCode = value.osVersionCode
        if (shouldEncodeElementDefault2 || osVersionCode != 0) {
            output.encodeIntElement(serialDescriptor, 1, osVersionCode)
        }
        val shouldEncodeElementDefault3 = output.shouldEncodeElementDefault(serialDescriptor, 2)
        val appVersionCode = value.appVersionCode
        if (shouldEncodeElementDefault3 || appVersionCode != 0) {
            output.encodeIntElement(serialDescriptor, 2, appVersionCode)
        }
        val shouldEncodeElementDefault4 = output.shouldEncodeElementDefault(serialDescriptor, 3)
        val manufacturer = value.manufacturer
        // Null is the default for every String field, so a null string is omitted unless defaults
        // are forced. In that case an explicit null is written through the nullable element call.
        if (shouldEncodeElementDefault4 || manufacturer != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 3, String.serializer(), manufacturer)
        }
        val shouldEncodeElementDefault5 = output.shouldEncodeElementDefault(serialDescriptor, 4)
        val brand = value.brand
        if (shouldEncodeElementDefault5 || brand != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 4, String.serializer(), brand)
        }
        val shouldEncodeElementDefault6 = output.shouldEncodeElementDefault(serialDescriptor, 5)
        val appId = value.appId
        if (shouldEncodeElementDefault6 || appId != 0) {
            output.encodeIntElement(serialDescriptor, 5, appId)
        }
        val shouldEncodeElementDefault7 = output.shouldEncodeElementDefault(serialDescriptor, 6)
        val timestamp = value.timestamp
        // Compared against 0L so the test stays in Long; the element goes out through the Long
        // call at index 6.
        if (shouldEncodeElementDefault7 || timestamp != 0L) {
            output.encodeLongElement(serialDescriptor, 6, timestamp)
        }
        val shouldEncodeElementDefault8 = output.shouldEncodeElementDefault(serialDescriptor, 7)
        val uuid = value.uuid
        if (shouldEncodeElementDefault8 || uuid != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 7, String.serializer(), uuid)
        }
        val shouldEncodeElementDefault9 = output.shouldEncodeElementDefault(serialDescriptor, 8)
        val session = value.session
        if (shouldEncodeElementDefault9 || session != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 8, String.serializer(), session)
        }
        val shouldEncodeElementDefault10 = output.shouldEncodeElementDefault(serialDescriptor, 9)
        val adVersion = value.adVersion
        if (shouldEncodeElementDefault10 || adVersion != 0) {
            output.encodeIntElement(serialDescriptor, 9, adVersion)
        }
        val shouldEncodeElementDefault11 = output.shouldEncodeElementDefault(serialDescriptor, 10)
        val model = value.model
        if (shouldEncodeElementDefault11 || model != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 10, String.serializer(), model)
        }
        val shouldEncodeElementDefault12 = output.shouldEncodeElementDefault(serialDescriptor, 11)
        val signVersion = value.signVersion
        if (shouldEncodeElementDefault12 || signVersion != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 11, String.serializer(), signVersion)
        }
        val shouldEncodeElementDefault13 = output.shouldEncodeElementDefault(serialDescriptor, 12)
        val sign = value.sign
        if (shouldEncodeElementDefault13 || sign != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 12, String.serializer(), sign)
        }
        // isVPN is written only when it is true or defaults are forced, since false is its
        // default.
        if (output.shouldEncodeElementDefault(serialDescriptor, 13) || value.isVPN) {
            output.encodeBooleanElement(serialDescriptor, 13, value.isVPN)
        }
        val shouldEncodeElementDefault14 = output.shouldEncodeElementDefault(serialDescriptor, 14)
        val networkType = value.networkType
        if (shouldEncodeElementDefault14 || networkType != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 14, String.serializer(), networkType)
        }
        val shouldEncodeElementDefault15 = output.shouldEncodeElementDefault(serialDescriptor, 15)
        val oaid = value.oaid
        if (shouldEncodeElementDefault15 || oaid != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 15, String.serializer(), oaid)
        }
        val shouldEncodeElementDefault16 = output.shouldEncodeElementDefault(serialDescriptor, 16)
        val packageName = value.packageName
        if (shouldEncodeElementDefault16 || packageName != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 16, String.serializer(), packageName)
        }
        val shouldEncodeElementDefault17 = output.shouldEncodeElementDefault(serialDescriptor, 17)
        val sha256 = value.sha256
        if (shouldEncodeElementDefault17 || sha256 != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 17, String.serializer(), sha256)
        }
        val shouldEncodeElementDefault18 = output.shouldEncodeElementDefault(serialDescriptor, 18)
        val randomMark = value.randomMark
        if (shouldEncodeElementDefault18 || randomMark != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 18, String.serializer(), randomMark)
        }
        val shouldEncodeElementDefault19 = output.shouldEncodeElementDefault(serialDescriptor, 19)
        val battery = value.battery
        // battery follows the Int rule: 0 is omitted unless defaults are forced.
        if (shouldEncodeElementDefault19 || battery != 0) {
            output.encodeIntElement(serialDescriptor, 19, battery)
        }
        val shouldEncodeElementDefault20 = output.shouldEncodeElementDefault(serialDescriptor, 20)
        val location = value.location
        if (shouldEncodeElementDefault20 || location != null) {
            output.encodeNullableSerializableElement(serialDescriptor, 20, String.serializer(), location)
        }
        // endStructure closes the object opened by beginStructure, and formats that write a
        // closing delimiter emit it here, so every return path through this method must reach it.
        output.endStructure(serialDescriptor)
    }
}
