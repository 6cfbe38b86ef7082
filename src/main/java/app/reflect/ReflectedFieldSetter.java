/*
 * A ReflectedVariable that can also be used as a two-argument Kotlin function.
 */
package app.reflect;

import kotlin.jvm.functions.Function2;

public interface ReflectedFieldSetter extends ReflectedVariable, Function2 {
    @Override // app.reflect.ReflectedVariable
    Object call(Object... objArr);
}
