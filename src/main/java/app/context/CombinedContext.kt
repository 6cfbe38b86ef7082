/*
 * Keeps context elements as an immutable linked list: element is the outermost entry and left
 * holds the rest. minusKey and CombineFunction keep the innermost left a single element rather
 * than EmptyContext by returning a bare element, and containsAll relies on that cast. get walks
 * from the outside in, fold runs from the inside out, and plus folds the other context into this
 * one through CombineFunction(1).
 */
package app.context

import java.io.Serializable
import functions.BinaryOperation

class CombinedContext(
    @JvmField val element: ContextElement,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {

    public override operator fun equals(other: Any?): Boolean {
        // Order does not matter: the sizes must match and every element of this must be found by
        // key in other.
        return this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)
    }

    public override operator fun get(key: ContextKey): ContextElement? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    private fun contains(element: ContextElement): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return contains(next as ContextElement)
            }
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the last node's left is a bare element, counted with this node's
        // element.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    /**
     * Sums the element hashes, so the same elements in another order hash alike, matching equals.
     */
    public override fun hashCode(): Int = left.hashCode() + element.hashCode()

    @Suppress("UNCHECKED_CAST")
    public override fun <R> fold(initial: R, operation: BinaryOperation): R =
        operation(left.fold(initial, operation), element) as R

    public override fun minusKey(key: ContextKey): CoroutineContext {
        // Returns this unchanged when the key is absent, so callers can detect no change by
        // identity.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
         if (context === EmptyContext) {
            this
        } else {
            context.fold(this, CombineFunction(1)) as CoroutineContext

        }


    override fun toString(): String = "[" + fold("", CombineFunction(0)) + "]"
}
