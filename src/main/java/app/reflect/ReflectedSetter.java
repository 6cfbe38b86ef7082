package app.reflect;

import functions.BinaryOperation;

public interface ReflectedSetter extends ReflectedFunction, BinaryOperation {
}
