/*
 * Continuation that records the value it is resumed with in result and clears delegate. Its
 * context is always the empty context.
 */
package runtime;

import blocks.Block;

import context.Continuation;
import context.CoroutineContext;
import app.context.EmptyContext;

public final class ResultContinuation implements Continuation {

    public Block block;

    public Object result;

    public Continuation delegate;

    @Override
    public final void resumeWith(Object object) {
        delegate = null;
        result = object;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyContext.INSTANCE;
    }
}
