/*
 * A ReflectedVariable that can also be used as a no-argument Kotlin function.
 */
package app.reflect;

import kotlin.jvm.functions.Function0;

public interface ReflectedAccessor extends ReflectedVariable, Function0 {
    @Override // app.reflect.ReflectedVariable
    Object call(Object... objArr);
}
