/*
 * A ReflectedFunction that can also be used as a two-argument Kotlin function.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;

public interface ReflectedSetter extends ReflectedFunction, Function2 {
}
