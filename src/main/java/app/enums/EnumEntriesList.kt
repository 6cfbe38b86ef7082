/*
 * Exposes an array of enum constants as a read-only list whose lookups treat each constant's
 * ordinal as its position, so the array must be in declaration order.
 */
package app.enums

import java.io.Serializable

internal class EnumEntriesList<T>(private val entries: Array<T>) : AbstractList<T>(), EnumEntries<T>, Serializable
    where T : Enum<T> 
{
    override val size: Int get() = entries.size
    override fun contains(element: T): Boolean = element.ordinal in entries.indices && entries[element.ordinal] == element
    override fun get(index: Int): T {
        val size = entries.size
        
        if (index in 0 until size) {
            return entries[index]
        }
        throw IndexOutOfBoundsException("index: " + index + ", size: " + size)
    }
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        // For [A, B, C], B has ordinal 1 and entries[1] is B, so the result is 1; a constant whose
        // ordinal is outside the array or holds another value gives -1.
        return if (ordinal in entries.indices && entries[ordinal] == element) ordinal else -1
    }
    override fun lastIndexOf(element: T): Int = indexOf(element)
    
}
