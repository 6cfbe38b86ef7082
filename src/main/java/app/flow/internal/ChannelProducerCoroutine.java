/*
 * Passes a continuation and context to its superclass; x hands the cause to t and returns t's
 * answer unchanged.
 */
package app.flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public final class ChannelProducerCoroutine extends c5.u_2 {
    public ChannelProducerCoroutine(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    @Override
    public final boolean x(Throwable cause) {
        return t(cause);
    }
}
