package app.reflect;

import functions.BinaryOperation;

public interface ReflectedFieldSetter extends ReflectedVariable, BinaryOperation {
    @Override // app.reflect.ReflectedVariable
    Object call(Object... objArr);
}
