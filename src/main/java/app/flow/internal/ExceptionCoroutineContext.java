/*
 * A coroutine context that behaves exactly like the context it wraps, since fold, get, minusKey
 * and plus all delegate, while also carrying a Throwable in cause. The cause is reachable only
 * through the field, not as a context element.
 */
package app.flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionCoroutineContext implements CoroutineContext {
    public final Throwable cause;
    public final CoroutineContext delegate;

    public ExceptionCoroutineContext(CoroutineContext coroutineContext, Throwable cause) {
        this.cause = cause;
        this.delegate = coroutineContext;
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final Object fold(Object initial, Function2 operation) {
        return this.delegate.fold(initial, operation);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext.Element get(CoroutineContext.Key key) {
        return this.delegate.get(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext minusKey(CoroutineContext.Key key) {
        return this.delegate.minusKey(key);
    }

    @Override // kotlin.coroutines.CoroutineContext
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // The sum is built from the delegate alone, so the returned context no longer carries
        // cause.
        return this.delegate.plus(coroutineContext);
    }
}
