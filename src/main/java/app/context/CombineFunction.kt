/*
 * Step function handed to fold: method 0 joins elements into a comma-separated string for
 * toString, and any other method merges one element into an accumulated context for plus. A
 * mismatched accumulator type fails at the casts.
 */
package app.context

import functions.BinaryOperation

class CombineFunction(@JvmField val method: Int) : BinaryOperation {
    override operator fun invoke(acc: Any?, element: Any?): Any? {
        return when (method) {
            0 -> {
                val str = acc as String
                element as ContextElement
                if (str.isEmpty()) element.toString()
                else "${str}, $element"
            }
            else -> {
                acc as CoroutineContext
                element as ContextElement
                val left = acc.minusKey(element.key)
                if (left === EmptyContext) {
                    element
                } else {
                    // make sure interceptor is always last in the context (and thus is fast to get when present)
                    val interceptor = left[ContinuationInterceptor]
                    if (interceptor == null) CombinedContext(element, left) else {
                        val mLeft = left.minusKey(ContinuationInterceptor)
                        if (mLeft === EmptyContext) CombinedContext(
                            interceptor,
                            element
                        ) else CombinedContext(
                            interceptor, CombinedContext(element, mLeft)
                        )
                    }
                }
            }
        }
    }
}
