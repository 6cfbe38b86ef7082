/*
 * Adapts a one-argument function into a LiveData Observer that passes each changed value straight
 * to it. Equality and hash come from the wrapped function, so two wrappers around the same
 * function match.
 */
package app.subscribe.ui

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserverWrapper(private val kind: Int,  private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
    
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
    
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }
    
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
    override fun getFunctionDelegate(): Function<*> = function
}
