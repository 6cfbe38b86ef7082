/*
 * Converts AdEcpmModel to and from any kotlinx.serialization format using seven indexed elements:
 * six nullable strings and one Int at index 3. The descriptor fixes each element's name and index.
 * childSerializers lists the matching serializers in that same order, and deserialize and
 * serialize address elements by those indices. Decoding fills local variables and records each
 * element read as a bit in a mask, then passes the mask and the values to an AdEcpmModel
 * constructor. Encoding writes all seven elements every time.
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

object AdEcpmModelSerializer : GeneratedSerializer<AdEcpmModel> {
  /**
   * Element indices 0 to 6 come from the order of the addElement calls, and every index used below
   * must match that order. The false flag marks each element as not optional.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.belvinex.shared.data.model.AdEcpmModel", this, 7).apply {
    addElement("sdkName", false)
    addElement("slotId", false)
    addElement("ecpm", false)
    addElement("reqBiddingType", false)
    addElement("requestId", false)
    addElement("ritType", false)
    addElement("adRequestId", false)
  }

  /**
   * Position in this array is the element index, so the Int serializer sits at index 3 to match
   * reqBiddingType.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
    String.serializer().nullable,
    String.serializer().nullable,
    String.serializer().nullable,
    Int.serializer(),
    String.serializer().nullable,
    String.serializer().nullable,
    String.serializer().nullable,
  )

  override fun deserialize(decoder: Decoder): AdEcpmModel {
    val descriptor = descriptor
    val compositeDecoder = decoder.beginStructure(descriptor)
    var sdkName: String? = null
    var slotId: String? = null
    var ecpm: String? = null
    // Stays 0 if index 3 never appears in the input, and mask bit 0b00001000 then stays clear.
    var reqBiddingType: Int = 0
    var requestId: String? = null
    var ritType: String? = null
    var adRequestId: String? = null
    var mask0: Int = 0

    // When this returns true, the format supplies every element in index order without index
    // lookups, so all seven are read back to back.
    if (compositeDecoder.decodeSequentially()) {
      // 使用 decodeNullableSerializableElement
      sdkName = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        0,
        String.serializer(),
        null
      )
      slotId =
        compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), null)
      ecpm =
        compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), null)
      reqBiddingType = compositeDecoder.decodeIntElement(descriptor, 3)
      requestId = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        4,
        String.serializer(),
        null
      )
      ritType = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        5,
        String.serializer(),
        null
      )
      adRequestId = compositeDecoder.decodeNullableSerializableElement(
        descriptor,
        6,
        String.serializer(),
        null
      )
      // All seven elements were read, so bits 0 to 6 are set: 0b01111111 is 127.
      mask0 = 0b01111111
    } else {
      // Each element read sets bit 1 shl index. For input holding only slotId and ecpm, the mask
      // ends as 0b00000110, which is 6.
      while (true) {
        val index = compositeDecoder.decodeElementIndex(descriptor)
        // An index of -1 means no elements remain and ends the loop. Any index outside 0 to 6
        // raises UnknownFieldException.
        when (index) {
          -1 -> break
          0 -> {
            sdkName = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              0,
              String.serializer(),
              sdkName
            )
            mask0 = mask0 or 0b00000001
          }

          1 -> {
            slotId = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              1,
              String.serializer(),
              slotId
            )
            mask0 = mask0 or 0b00000010
          }

          2 -> {
            ecpm = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              2,
              String.serializer(),
              ecpm
            )
            mask0 = mask0 or 0b00000100
          }

          3 -> {
            // reqBiddingType is the only non-nullable element, so it uses decodeIntElement rather
            // than a nullable read.
            reqBiddingType = compositeDecoder.decodeIntElement(descriptor, 3)
            mask0 = mask0 or 0b00001000
          }

          4 -> {
            requestId = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              4,
              String.serializer(),
              requestId
            )
            mask0 = mask0 or 0b00010000
          }

          5 -> {
            ritType = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              5,
              String.serializer(),
              ritType
            )
            mask0 = mask0 or 0b00100000
          }

          6 -> {
            adRequestId = compositeDecoder.decodeNullableSerializableElement(
              descriptor,
              6,
              String.serializer(),
              adRequestId
            )
            mask0 = mask0 or 0b01000000
          }

          else -> throw UnknownFieldException(index)
        }
      }
    }
    compositeDecoder.endStructure(descriptor)
    // The mask goes first, followed by the seven values in element-index order.
    return AdEcpmModel(
      mask0,
      sdkName,
      slotId,
      ecpm,
      reqBiddingType,
      requestId,
      ritType,
      adRequestId
    )
  }

  /**
   * Writes every element, nulls included, with no shouldEncodeElementDefault check.
   */
  override fun serialize(encoder: Encoder, value: AdEcpmModel) {
    val descriptor = descriptor
    val compositeEncoder = encoder.beginStructure(descriptor)
    compositeEncoder.encodeNullableSerializableElement(
      descriptor,
      0,
      String.serializer(),
      value.sdkName
    )
    compositeEncoder.encodeNullableSerializableElement(
      descriptor,
      1,
      String.serializer(),
      value.slotId
    )
    compositeEncoder.encodeNullableSerializableElement(
      descriptor,
      2,
      String.serializer(),
      value.ecpm
    )
    compositeEncoder.encodeIntElement(descriptor, 3, value.reqBiddingType)
    compositeEncoder.encodeNullableSerializableElement(
      descriptor,
      4,
      String.serializer(),
      value.requestId
    )
    compositeEncoder.encodeNullableSerializableElement(
      descriptor,
      5,
      String.serializer(),
      value.ritType
    )
    compositeEncoder.encodeNullableSerializableElement(
      descriptor,
      6,
      String.serializer(),
      value.adRequestId
    )
    // Closes the structure opened by beginStructure and must follow the last element.
    compositeEncoder.endStructure(descriptor)
  }
}
