/*
 * Abstract queries on a shared flow: whether it is selectable, and its continuations.
 */
package app.flow.internal;

import kotlin.coroutines.Continuation;

public abstract class SelectClause {
    public abstract Continuation[] getClauses(AbstractSharedFlow flow);

    public abstract boolean isSelectable(AbstractSharedFlow flow);
}
