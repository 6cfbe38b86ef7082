/*
 * Wraps a coroutine context as a CoroutineScope, returning it from getCoroutineContext and
 * embedding its text in toString.
 */
package sched;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine scope wrapping a given coroutine context.
 *
 */
public final class ContextScope implements CoroutineScope
{

	public ContextScope( CoroutineContext context ) {
		this.context = context;
	}

	public final CoroutineContext context;


	@Override
	public final CoroutineContext getCoroutineContext() {
		return this.context;
	}

	@Override
	public final String toString() {
		return "CoroutineScope(coroutineContext=" + context + ")";
	}

}
