/*
 * A flow that can yield another flow for a given context, buffer capacity and overflow mode.
 */
package app.flow.internal;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.flow.Flow;

public interface FusibleFlow extends Flow {
    Flow produceFlow(CoroutineContext coroutineContext, int capacity, int overflow);
}
