/*
 * Holds the key a context element is built with and forwards fold, get, minusKey and plus to
 * static helpers on PaymentRemoteSource, passing itself as the element, while getKey returns the
 * stored key directly.
 */
package app.context;

import functions.BinaryOperation;
import app.payment.PaymentRemoteSource;

/**
 * Base class for {@link ContextElement} simply stores the unique key instance.
 * 
 */
public abstract class AbstractContextElement implements ContextElement 
{
 
    public AbstractContextElement( ContextKey key ) {
        this.key = key;
    }
    
    private final ContextKey key;
    
    
    @Override
    public <R> R fold( R initial, BinaryOperation operation ) {
        // The helper's result is cast unchecked to R, so a mismatched R surfaces as a
        // ClassCastException where the caller uses the value.
        return (R) PaymentRemoteSource.foldElement( this, initial, operation );
    }

    @Override
    public ContextElement get( ContextKey key ) {
        return PaymentRemoteSource.getElement( this, key );
    }

    @Override
    public ContextKey getKey() {
        return key;
    }

    @Override
    public CoroutineContext minusKey( ContextKey key ) {
        return PaymentRemoteSource.minusElementKey( this, key );
    }

    @Override
    public CoroutineContext plus( CoroutineContext context ) {
        return PaymentRemoteSource.plusContext( this, context );
    }
    
}
