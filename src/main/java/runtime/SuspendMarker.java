/*
 * Shortcut to the coroutine marker that a call returns when it suspends.
 */
package runtime;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class SuspendMarker {

    public static final CoroutineSingletons SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
}
