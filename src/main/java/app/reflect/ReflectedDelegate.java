package app.reflect;

import functions.UnaryFunction;

public interface ReflectedDelegate extends ReflectedVariable, UnaryFunction {
    @Override // app.reflect.ReflectedVariable
    Object call(Object... objArr);

    Object get(Object obj);

    Object getDelegate(Object obj);

    ReflectedGetter getGetter();
}
