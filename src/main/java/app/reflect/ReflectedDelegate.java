/*
 * A ReflectedVariable usable as a one-argument function, adding value and delegate lookup by
 * receiver and a getter.
 */
package app.reflect;

import kotlin.jvm.functions.Function1;

public interface ReflectedDelegate extends ReflectedVariable, Function1 {
    @Override // app.reflect.ReflectedVariable
    Object call(Object... objArr);

    Object get(Object obj);

    Object getDelegate(Object obj);

    ReflectedGetter getGetter();
}
