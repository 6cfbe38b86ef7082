/*
 * Encodes and decodes ProductsModel element by element, with all four elements required. The
 * descriptor's order fixes indices 0 to 3, which both directions use, so changing one means
 * changing all. Decoding records each element seen in a bit mask and throws unless every bit is
 * set; encoding always writes all four in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ProductsModelSerializer : GeneratedSerializer<ProductsModel> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("com.belvinex.shared.data.model.ProductsModel") {
        element<Int>("id", isOptional = false)
        element<Double>("price", isOptional = false)
        element<String>("productName", isOptional = false)
        element<String>("description", isOptional = false)
    }

    /**
     * Order matches descriptor indices: id, price, productName, description.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Int.serializer(), Double.serializer(), String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): ProductsModel {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        var isFinished = false
        var seen = 0
        // id and price start at 0 and 0.0 only as placeholders; the mask check below rejects input
        // that never set them.
        var id = 0
        var price = 0.0
        var productName: String? = null
        var description: String? = null

        // Sequential mode reads every element in order, so the mask is full: 1+2+4+8 = 15.
        if (composite.decodeSequentially()) {
            id = composite.decodeIntElement(descriptor, 0)
            price = composite.decodeDoubleElement(descriptor, 1)
            productName = composite.decodeStringElement(descriptor, 2)
            description = composite.decodeStringElement(descriptor, 3)
            seen = 15
        } else {
            // Indexed mode accepts elements in any order; a repeated element overwrites the
            // earlier one and sets the same bit again.
            while (!isFinished) {
                when (val index = composite.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> {
                        isFinished = true
                    }
                    0 -> {
                        id = composite.decodeIntElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        price = composite.decodeDoubleElement(descriptor, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        productName = composite.decodeStringElement(descriptor, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        description = composite.decodeStringElement(descriptor, 3)
                        seen = seen or 8
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // Closes the structure opened by beginStructure, after all elements are read.
        composite.endStructure(descriptor)

        // All four fields are required
        if ((seen and 15) != 15) {
            // If description is missing, seen is 1 or 2 or 4 = 7, and 7 and 15 = 7, not 15, so
            // this throws naming the absent element.
            throwMissingFieldException(seen, 15, descriptor)
        }

        // The !! on the two strings holds because their bits 4 and 8 were checked as set.
        return ProductsModel(
            id,
            price,
            productName!!,
            description!!
        )
    }

    override fun serialize(encoder: Encoder, value: ProductsModel) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // No default checks: every element is required, so each is written unconditionally.
        composite.encodeIntElement(descriptor, 0, value.id)
        composite.encodeDoubleElement(descriptor, 1, value.price)
        composite.encodeStringElement(descriptor, 2, value.productName)
        composite.encodeStringElement(descriptor, 3, value.description)
        composite.endStructure(descriptor)
    }
}
