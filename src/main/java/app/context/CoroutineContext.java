/*
 * Declares a context that can be searched by key, reduced by key, combined with another, and
 * folded.
 */
package app.context;

import functions.BinaryOperation;

public interface CoroutineContext
{

	< R > R fold( R initial, BinaryOperation operation );

	ContextElement get( ContextKey key );

	CoroutineContext minusKey( ContextKey key );

	CoroutineContext plus( CoroutineContext context );

}
