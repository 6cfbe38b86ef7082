/*
 * Serializes InterstitialAdModel as six optional elements: Booleans at indices 0, 3 and 5, with
 * nullable strings between them. Decoding fills locals and a presence mask, and the model's mask
 * constructor substitutes the declared default for any element whose bit is clear. Encoding skips
 * each element whose value equals that same default unless the encoder asks for defaults. Both
 * directions therefore agree on which values can be left implied.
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

object InterstitialAdModelSerializer : GeneratedSerializer<InterstitialAdModel> {
  /**
   * Every element is flagged optional, so the input may omit any of them.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.InterstitialAdModel", this, 6).apply {
    addElement("isEnable", true)
    addElement("csjAdId", true)
    addElement("gdtAdId", true)
    addElement("gdtFull", true)
    addElement("baiduAdId", true)
    addElement("baiduFullVideo", true)
  }

  /**
   * Order follows element index: Boolean, String?, String?, Boolean, String?, Boolean.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    Boolean.serializer(),
    String.serializer().nullable,
    String.serializer().nullable,
    Boolean.serializer(),
    String.serializer().nullable,
    Boolean.serializer(),
  )

  override fun deserialize(decoder: Decoder): InterstitialAdModel {
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    var isEnable = false
    var csjAdId: String? = null
    var gdtAdId: String? = null
    // Starts false although the model default is true. When index 3 is absent, its mask bit stays
    // clear and the constructor uses true, so this starting value never reaches the result.
    var gdtFull = false
    var baiduAdId: String? = null
    var baiduFullVideo = false
    var mask0: Int = 0

    if (compositeDecoder.decodeSequentially()) {
      // 所有字段均有默认值，总是从流中读取数据。
      // 我们手动读取所有内容，就好像它是一个必需的字段一样。
      isEnable = compositeDecoder.decodeBooleanElement(descriptor, 0)
      csjAdId = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        1,
        String.serializer(),
        null
      )
      gdtAdId = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        2,
        String.serializer(),
        null
      )
      gdtFull = compositeDecoder.decodeBooleanElement(descriptor, 3)
      baiduAdId = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        4,
        String.serializer(),
        null
      )
      baiduFullVideo = compositeDecoder.decodeBooleanElement(descriptor, 5)
      // Six elements were read in order, setting bits 0 to 5: 0b00111111 is 63.
      mask0 = 0b00111111
    } else {
      while (true) {
        // Input with only gdtAdId and baiduFullVideo yields mask 0b00100100 (36), and the other
        // four fields take the model defaults.
        val index = compositeDecoder.decodeElementIndex(descriptor)
        when (index) {
          -1 -> break
          0 -> {
            isEnable = compositeDecoder.decodeBooleanElement(descriptor, 0)
            mask0 = mask0 or 0b00000001
          }

          1 -> {
            csjAdId = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              1,
              String.serializer(),
              csjAdId
            )
            mask0 = mask0 or 0b00000010
          }

          2 -> {
            gdtAdId = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              2,
              String.serializer(),
              gdtAdId
            )
            mask0 = mask0 or 0b00000100
          }

          3 -> {
            gdtFull = compositeDecoder.decodeBooleanElement(descriptor, 3)
            mask0 = mask0 or 0b00001000
          }

          4 -> {
            baiduAdId = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              4,
              String.serializer(),
              baiduAdId
            )
            mask0 = mask0 or 0b00010000
          }

          5 -> {
            baiduFullVideo = compositeDecoder.decodeBooleanElement(descriptor, 5)
            mask0 = mask0 or 0b00100000
          }

          else -> throw UnknownFieldException(index)
        }
      }
    }
    // Pairs with beginStructure and runs before the object is built.
    compositeDecoder.endStructure(descriptor)
    return InterstitialAdModel(
      mask0,
      isEnable,
      csjAdId,
      gdtAdId,
      gdtFull,
      baiduAdId,
      baiduFullVideo
    )
  }

  override fun serialize(encoder: Encoder, value: InterstitialAdModel) {
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    // 为带有默认值的字段生成编码代码块
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.isEnable) {
      // false is the model default, so isEnable is written only when true or when defaults are
      // requested.
      compositeEncoder.encodeBooleanElement(descriptor, 0, value.isEnable)
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.csjAdId != null) {
      compositeEncoder.encodeNullableSerializableElement(
        descriptor,
        1,
        String.serializer(),
        value.csjAdId
      )
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.gdtAdId != null) {
      compositeEncoder.encodeNullableSerializableElement(
        descriptor,
        2,
        String.serializer(),
        value.gdtAdId
      )
    }
    // The test is inverted because gdtFull defaults to true. Only a false value is written, unless
    // defaults are requested.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || !value.gdtFull) {
      compositeEncoder.encodeBooleanElement(descriptor, 3, value.gdtFull)
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.baiduAdId != null) {
      compositeEncoder.encodeNullableSerializableElement(
        descriptor,
        4,
        String.serializer(),
        value.baiduAdId
      )
    }
    // baiduFullVideo defaults to false, so it is written only when true or when defaults are
    // requested.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.baiduFullVideo) {
      compositeEncoder.encodeBooleanElement(descriptor, 5, value.baiduFullVideo)
    }
    compositeEncoder.endStructure(descriptor)
  }
}
