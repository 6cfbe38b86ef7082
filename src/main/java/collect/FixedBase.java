/*
 * Abstract base for Kotlin lambdas that take no arguments; it passes arity zero to the library
 * base class.
 */
package collect;

import kotlin.jvm.internal.Lambda;

public abstract class FixedBase extends Lambda {
    protected FixedBase() {
        super(0);
    }
}
