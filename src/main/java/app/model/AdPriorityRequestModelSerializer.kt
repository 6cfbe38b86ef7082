/*
 * Serializes AdPriorityRequestModel as three indexed elements: nullable adType, a nullable
 * platforms list and the required Int adDisplayScene. Deserialize collects the values and a
 * presence mask and hands both to the mask constructor, which throws if adDisplayScene was not
 * read. Serialize leaves out the two optional elements when they are null, unless the encoder asks
 * for defaults. Element 1 takes its list serializer from the model's companion array, so
 * childSerializers, decoding and encoding all share one lazy instance.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.ExperimentalSerializationApi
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

object AdPriorityRequestModelSerializer : GeneratedSerializer<AdPriorityRequestModel> {

  /**
   * The true flag makes adType and platforms optional. adDisplayScene is marked false, so it must
   * appear in the input.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.AdPriorityRequestModel", this, 3).apply {
    addElement("adType", true)
    addElement("platforms", true)
    addElement("adDisplayScene", false)
  }

  /**
   * Forces the lazy list serializer at index 1. The !! relies on that slot being non-null in the
   * companion array.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.serializer().nullable,
    AdPriorityRequestModel.serializers[1]!!.value.nullable,
    Int.serializer()
  )

  override fun deserialize(decoder: Decoder): AdPriorityRequestModel {
    val serializers = AdPriorityRequestModel.serializers
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    var adType: String? = null
    var platforms: List<Int>? = null
    // 0 is only a starting value. If index 2 never arrives, bit 2 stays clear and the model
    // constructor throws instead of using it.
    var adDisplayScene: Int = 0
    var mask0: Int = 0

    if (compositeDecoder.decodeSequentially()) {
      // 使用 decodeNullableSerializableElement
      adType = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        0,
        String.serializer(),
        null
      )
      // 使用 serializers[1] 作为序列化器
      platforms = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        1,
        serializers[1]!!.value,
        null
      )
      adDisplayScene = compositeDecoder.decodeIntElement(descriptor, 2)
      // Three elements were read in order, so bits 0 to 2 are set: 0b111 is 7.
      mask0 = 0b00000111
    } else {
      while (true) {
        val index = compositeDecoder.decodeElementIndex(descriptor)
        // Input carrying only adDisplayScene leaves the mask at 0b100 (4), so adType and platforms
        // come out null.
        when (index) {
          -1 -> break
          0 -> {
            adType = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              0,
              String.serializer(),
              adType
            )
            mask0 = mask0 or 0b00000001
          }

          1 -> {
            // 使用 serializers[1] 作为序列化器
            platforms = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              1,
              serializers[1]!!.value,
              platforms
            )
            mask0 = mask0 or 0b00000010
          }

          2 -> {
            adDisplayScene = compositeDecoder.decodeIntElement(descriptor, 2)
            mask0 = mask0 or 0b00000100
          }

          else -> throw UnknownFieldException(index)
        }
      }
    }
    compositeDecoder.endStructure(descriptor)
    return AdPriorityRequestModel(mask0, adType, platforms, adDisplayScene)
  }

  override fun serialize(encoder: Encoder, value: AdPriorityRequestModel) {
    val serializers = AdPriorityRequestModel.serializers
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    // A null value equals its default and is left out unless the encoder writes defaults. On
    // decode the missing bit restores the same null, so a round trip keeps the value.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.adType != null) {
      compositeEncoder.encodeNullableSerializableElement(
        descriptor,
        0,
        String.serializer(),
        value.adType
      )
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.platforms != null) {
      // 使用 serializers[1] 作为序列化器
      compositeEncoder.encodeNullableSerializableElement(
        descriptor,
        1,
        serializers[1]!!.value,
        value.platforms
      )
    }
    // 必需字段：无条件编码
    compositeEncoder.encodeIntElement(descriptor, 2, value.adDisplayScene)
    compositeEncoder.endStructure(descriptor)
  }
}
