package app.context;

/**
 * Interface representing a continuation after a suspension point that returns values of type T.
 */
public interface Continuation< T > 
{
    
    /**
     * result may hold a wrapped failure, as DispatchedTask passes one.
     */
    void resumeWith( Object result );
    
    CoroutineContext getContext();
    
}
