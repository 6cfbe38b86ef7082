/*
 * Abstract callback that receives an object together with a Kotlin coroutine context.
 */
package collect;

import kotlin.coroutines.CoroutineContext;

public abstract class Visitor {
    public abstract void accept(Object obj, CoroutineContext coroutineContext);
}
