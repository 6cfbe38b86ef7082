/*
 * A kotlinx.serialization serializer for AdConfigModel that maps its eleven properties to indexed
 * elements of one structure. The init block builds the descriptor and childSerializers lists the
 * element serializers in the same index order. Serialize and deserialize walk those same indices,
 * so all of them must be kept aligned when a property is added or moved. Elements 7 and 10 take
 * their serializer from AdConfigModel.lazySerializers, while the nested ad settings use their own
 * serializer objects. Decoding records which elements arrived in a bit mask that is handed to the
 * model's constructor.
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

@OptIn(InternalSerializationApi::class)
object AdConfigModelSerializer : GeneratedSerializer<AdConfigModel> {
    /**
     * Assigned once in init. The element names added there are the keys written and read, and
     * their positions are the indices used by every method below.
     */
    override val descriptor: SerialDescriptor
    
    init {
        // The serial name is the first argument. Passing this lets the descriptor ask
        // childSerializers for its element descriptors, and 11 must equal the number of addElement
        // calls that follow.
        val serialDesc = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.AdConfigModel", this, 11)
        // The second argument marks each element optional, which formats read as permission for
        // that key to be absent from the input.
        serialDesc.addElement("isEnable", true)
        serialDesc.addElement("csjAppId", true)
        serialDesc.addElement("gdtAppId", true)
        serialDesc.addElement("baiduAppId", true)
        serialDesc.addElement("splashAd", true)
        serialDesc.addElement("interstitialAd", true)
        serialDesc.addElement("rewardVideoAd", true)
        serialDesc.addElement("bannerAd", true)
        serialDesc.addElement("feedAd", true)
        serialDesc.addElement("adControl", true)
        serialDesc.addElement("splashPriority", true)
        descriptor = serialDesc
    }
    
    override fun childSerializers(): Array<KSerializer<*>> {
        // Slots 7 and 10 are the List<String>? elements. Their serializers are taken from the
        // model's lazySerializers array through .value and must sit at the same indices as in the
        // descriptor.
        val lazySerializers = AdConfigModel.lazySerializers
        val serializers = arrayOf<KSerializer<*>>(
            Boolean.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            SplashAdModelSerializer.nullable,
            InterstitialAdModelSerializer.nullable,
            RewardVideoAdModelSerializer.nullable,
            lazySerializers[7].value.nullable,
            FeedAdModelSerializer.nullable,
            AdControlModelSerializer.nullable,
            lazySerializers[10].value.nullable
        )
        return serializers
    }
    /**
     * Writes only elements that differ from their default, unless the format asks for defaults.
     * For example, with default encoding off, a model whose isEnable is false and every other
     * property null produces an empty structure.
     */
    override fun serialize(encoder: Encoder, value: AdConfigModel) {
        val serialDesc = descriptor
        val composite = encoder.beginStructure(serialDesc)
        val lazySerializers = AdConfigModel.lazySerializers
        // The default for isEnable is false, so a true value is always written.
        if (composite.shouldEncodeElementDefault(serialDesc, 0) || value.isEnable) {
            composite.encodeBooleanElement(serialDesc, 0, value.isEnable)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 1) || value.csjAppId != null) {
            composite.encodeNullableSerializableElement(serialDesc, 1, String.serializer(), value.csjAppId)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 2) || value.gdtAppId != null) {
            composite.encodeNullableSerializableElement(serialDesc, 2, String.serializer(), value.gdtAppId)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 3) || value.baiduAppId != null) {
            composite.encodeNullableSerializableElement(serialDesc, 3, String.serializer(), value.baiduAppId)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 4) || value.splashAd != null) {
            composite.encodeNullableSerializableElement(serialDesc, 4, SplashAdModelSerializer, value.splashAd)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 5) || value.interstitialAd != null) {
            composite.encodeNullableSerializableElement(serialDesc, 5, InterstitialAdModelSerializer, value.interstitialAd)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 6) || value.rewardVideoAd != null) {
            composite.encodeNullableSerializableElement(serialDesc, 6, RewardVideoAdModelSerializer, value.rewardVideoAd)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 7) || value.bannerAd != null) {
            composite.encodeNullableSerializableElement(serialDesc, 7, lazySerializers[7].value, value.bannerAd)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 8) || value.feedAd != null) {
            composite.encodeNullableSerializableElement(serialDesc, 8, FeedAdModelSerializer, value.feedAd)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 9) || value.adControl != null) {
            composite.encodeNullableSerializableElement(serialDesc, 9, AdControlModelSerializer, value.adControl)
        }
        if (composite.shouldEncodeElementDefault(serialDesc, 10) || value.splashPriority != null) {
            composite.encodeNullableSerializableElement(serialDesc, 10, lazySerializers[10].value, value.splashPriority)
        }
        // Pairs with the beginStructure call above and closes the structure it opened.
        composite.endStructure(serialDesc)
    }
    
    /**
     * Reads elements in whatever order the format yields them and keeps each in a local that
     * starts at the property's default value. Bit n is ORed into the mask when element n is read.
     */
    override fun deserialize(decoder: Decoder): AdConfigModel {
        val serialDesc = descriptor
        val composite = decoder.beginStructure(serialDesc)
        val lazySerializers = AdConfigModel.lazySerializers
        // Bit n is set once element n has been read
        var bitMask0 = 0
        // These starting values, false and null, are what reach the constructor for any element
        // the input leaves out.
        var local0 = false
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        var local4: SplashAdModel? = null
        var local5: InterstitialAdModel? = null
        var local6: RewardVideoAdModel? = null
        var local7: List<String>? = null
        var local8: FeedAdModel? = null
        var local9: AdControlModel? = null
        var local10: List<String>? = null
        // Formats that promise every element in descriptor order take this branch. It reads all
        // eleven elements without asking for indices, so every bit is set and the mask ends at
        // 0x7FF.
        if (composite.decodeSequentially()) {
            local0 = composite.decodeBooleanElement(serialDesc, 0)
            bitMask0 = bitMask0 or 0x1
            // The current local is passed as the previous value, which a format may use when
            // merging; on this path it is still null.
            local1 = composite.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), local1)
            bitMask0 = bitMask0 or 0x2
            local2 = composite.decodeNullableSerializableElement(serialDesc, 2, String.serializer(), local2)
            bitMask0 = bitMask0 or 0x4
            local3 = composite.decodeNullableSerializableElement(serialDesc, 3, String.serializer(), local3)
            bitMask0 = bitMask0 or 0x8
            local4 = composite.decodeNullableSerializableElement(serialDesc, 4, SplashAdModelSerializer, local4)
            bitMask0 = bitMask0 or 0x10
            local5 = composite.decodeNullableSerializableElement(serialDesc, 5, InterstitialAdModelSerializer, local5)
            bitMask0 = bitMask0 or 0x20
            local6 = composite.decodeNullableSerializableElement(serialDesc, 6, RewardVideoAdModelSerializer, local6)
            bitMask0 = bitMask0 or 0x40
            local7 = composite.decodeNullableSerializableElement(serialDesc, 7, lazySerializers[7].value, local7)
            bitMask0 = bitMask0 or 0x80
            local8 = composite.decodeNullableSerializableElement(serialDesc, 8, FeedAdModelSerializer, local8)
            bitMask0 = bitMask0 or 0x100
            local9 = composite.decodeNullableSerializableElement(serialDesc, 9, AdControlModelSerializer, local9)
            bitMask0 = bitMask0 or 0x200
            local10 = composite.decodeNullableSerializableElement(serialDesc, 10, lazySerializers[10].value, local10)
            bitMask0 = bitMask0 or 0x400
        } else {
            var decoding = true
            while (decoding) {
                // The format returns the index of the next key it finds, or -1 once the structure
                // is exhausted. Keys may arrive in any order, and some may be absent.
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
                    3 -> {
                        local3 = composite.decodeNullableSerializableElement(serialDesc, 3, String.serializer(), local3)
                        bitMask0 = bitMask0 or 0x8
                    }
                    4 -> {
                        local4 = composite.decodeNullableSerializableElement(serialDesc, 4, SplashAdModelSerializer, local4)
                        bitMask0 = bitMask0 or 0x10
                    }
                    5 -> {
                        local5 = composite.decodeNullableSerializableElement(serialDesc, 5, InterstitialAdModelSerializer, local5)
                        bitMask0 = bitMask0 or 0x20
                    }
                    6 -> {
                        local6 = composite.decodeNullableSerializableElement(serialDesc, 6, RewardVideoAdModelSerializer, local6)
                        bitMask0 = bitMask0 or 0x40
                    }
                    7 -> {
                        local7 = composite.decodeNullableSerializableElement(serialDesc, 7, lazySerializers[7].value, local7)
                        bitMask0 = bitMask0 or 0x80
                    }
                    8 -> {
                        local8 = composite.decodeNullableSerializableElement(serialDesc, 8, FeedAdModelSerializer, local8)
                        bitMask0 = bitMask0 or 0x100
                    }
                    9 -> {
                        local9 = composite.decodeNullableSerializableElement(serialDesc, 9, AdControlModelSerializer, local9)
                        bitMask0 = bitMask0 or 0x200
                    }
                    10 -> {
                        local10 = composite.decodeNullableSerializableElement(serialDesc, 10, lazySerializers[10].value, local10)
                        bitMask0 = bitMask0 or 0x400
                    }
                    else -> {
                        // An index outside 0..10 means the input carried an element this
                        // descriptor does not declare.
                        throw UnknownFieldException(index)
                    }
                }
            }
        }
        // Called after reading so the format can finish the structure before the model is built.
        composite.endStructure(serialDesc)
        // The mask is passed as seen0. For example, input with only isEnable and feedAd gives 0x1
        // | 0x100 = 0x101, and every other local still holds its false or null start value.
        return AdConfigModel(
            seen0 = bitMask0,
            isEnable = local0,
            csjAppId = local1,
            gdtAppId = local2,
            baiduAppId = local3,
            splashAd = local4,
            interstitialAd = local5,
            rewardVideoAd = local6,
            bannerAd = local7,
            feedAd = local8,
            adControl = local9,
            splashPriority = local10
        )
    }
}
