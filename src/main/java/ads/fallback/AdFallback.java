package ads.fallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * What a loader runs when its platform cannot serve the request: the chain's step to the next platform. Kotlin
 * callers pass a lambda; Java callers call invoke().
 */
public interface AdFallback extends Function0<Unit> {
}
