/*
 * Declares a context element that can wrap a continuation and later release one it wrapped.
 */
package app.context;

/**
 * Context element that intercepts continuations.
 */
public interface ContinuationInterceptor extends ContextElement 
{
    
    public <T> Continuation<T> interceptContinuation( Continuation<T> continuation );
    
    public void releaseInterceptedContinuation( Continuation<?> continuation );
    
}
