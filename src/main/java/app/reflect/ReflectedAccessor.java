package app.reflect;

import functions.NullaryFunction;

public interface ReflectedAccessor extends ReflectedVariable, NullaryFunction {
    @Override // app.reflect.ReflectedVariable
    Object call(Object... objArr);
}
