/*
 * Wraps any element serializer in a TypeSerializerWrapper, returned as KSerializer<*>.
 */
package app.model

import kotlinx.serialization.KSerializer

class GenericSerializerProvider {
    fun <T> serializer(typeSerial0: KSerializer<T>): KSerializer<*> {
        return TypeSerializerWrapper(typeSerial0)
    }
}
