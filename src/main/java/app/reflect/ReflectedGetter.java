package app.reflect;

import functions.UnaryFunction;

public interface ReflectedGetter extends ReflectedMember, UnaryFunction {
}
