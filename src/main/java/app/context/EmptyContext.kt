/*
 * Neutral context: lookups find nothing, fold returns its initial value, and plus returns the
 * other context; hashCode 0 adds nothing to CombinedContext's sums.
 */
package app.context

import java.io.Serializable
import functions.BinaryOperation

/**
 * An empty coroutine context.
 */
object EmptyContext : CoroutineContext, Serializable {
    public override fun <R> fold(initial: R, operation: BinaryOperation): R = initial
    public override fun get(key: ContextKey): Nothing? = null
    public override fun minusKey(key: ContextKey): CoroutineContext = this
    public override fun plus(context: CoroutineContext): CoroutineContext = context
    public override fun hashCode(): Int = 0
    public override fun toString(): String = "EmptyCoroutineContext"
}
