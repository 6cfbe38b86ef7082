/*
 * Maps AdConfigSettings to a structure of five optional elements: Booleans at indices 0, 2 and 4
 * and Longs at 1 and 3. Decoding collects the values and a presence mask and passes both to an
 * AdConfigSettings constructor that takes the mask first. Encoding leaves out any false Boolean or
 * zero Long unless the encoder asks for defaults. In formats that write names, the element names
 * given here are what appear in the output.
 */
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object MemberInfoModelSerializer : GeneratedSerializer<AdConfigSettings> {
  /**
   * Five elements, all flagged optional, so any of them may be absent from the input.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.MemberInfoModel", this, 5).apply {
    addElement("isMember", true)
    addElement("expireTime", true)
    addElement("isPermanentMember", true)
    addElement("playTime", true)
    addElement("isEnablePay", true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    Boolean.serializer(),
    Long.serializer(),
    Boolean.serializer(),
    Long.serializer(),
    Boolean.serializer(),
  )

  /**
   * Locals start at false and 0. For each index not found, the matching mask bit stays clear and
   * the local keeps its starting value.
   */
  override fun deserialize(decoder: Decoder): AdConfigSettings {
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    var isMember = false
    var isPermanentMember = false
    var expireTime: Long = 0
    var playTime: Long = 0
    var isEnablePay = false
    var mask0: Int = 0

    if (compositeDecoder.decodeSequentially()) {
      isMember = compositeDecoder.decodeBooleanElement(descriptor, 0)
      expireTime = compositeDecoder.decodeLongElement(descriptor, 1)
      isPermanentMember = compositeDecoder.decodeBooleanElement(descriptor, 2)
      playTime = compositeDecoder.decodeLongElement(descriptor, 3)
      isEnablePay = compositeDecoder.decodeBooleanElement(descriptor, 4)
      // All five elements were read in order: 0b00011111 is 31.
      mask0 = 0b00011111
    } else {
      while (true) {
        // Input with only isMember and playTime gives mask 0b00001001, which is 9.
        val index = compositeDecoder.decodeElementIndex(descriptor)
        when (index) {
          -1 -> break
          0 -> {
            isMember = compositeDecoder.decodeBooleanElement(descriptor, 0)
            mask0 = mask0 or 0b00000001
          }

          1 -> {
            expireTime = compositeDecoder.decodeLongElement(descriptor, 1)
            mask0 = mask0 or 0b00000010
          }

          2 -> {
            isPermanentMember = compositeDecoder.decodeBooleanElement(descriptor, 2)
            mask0 = mask0 or 0b00000100
          }

          3 -> {
            playTime = compositeDecoder.decodeLongElement(descriptor, 3)
            mask0 = mask0 or 0b00001000
          }

          4 -> {
            isEnablePay = compositeDecoder.decodeBooleanElement(descriptor, 4)
            mask0 = mask0 or 0b00010000
          }

          else -> throw UnknownFieldException(index)
        }
      }
    }
    compositeDecoder.endStructure(descriptor)
    // Arguments follow element order, with expireTime before isPermanentMember, even though the
    // locals are declared in a different order.
    return AdConfigSettings(mask0, isMember, expireTime, isPermanentMember, playTime, isEnablePay)
  }

  override fun serialize(encoder: Encoder, value: AdConfigSettings) {
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.isMember) {
      compositeEncoder.encodeBooleanElement(descriptor, 0, value.isMember)
    }
    // Zero counts as the default for both Long elements, so an expireTime of 0 is omitted unless
    // defaults are requested.
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.expireTime != 0L) {
      compositeEncoder.encodeLongElement(descriptor, 1, value.expireTime)
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.isPermanentMember) {
      compositeEncoder.encodeBooleanElement(descriptor, 2, value.isPermanentMember)
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.playTime != 0L) {
      compositeEncoder.encodeLongElement(descriptor, 3, value.playTime)
    }
    if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || value.isEnablePay) {
      compositeEncoder.encodeBooleanElement(descriptor, 4, value.isEnablePay)
    }
    // Closes the structure opened by beginStructure after all five elements have been considered.
    compositeEncoder.endStructure(descriptor)
  }
}
