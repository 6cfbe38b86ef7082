/*
 * A ReflectedMember that can also be used as a one-argument Kotlin function.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface ReflectedGetter extends ReflectedMember, Function1 {
}
