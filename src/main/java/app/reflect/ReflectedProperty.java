/*
 * Combines the delegate-style and mutable variable views, and adds access to a setter.
 */
package app.reflect;

public interface ReflectedProperty extends ReflectedDelegate, ReflectedMutableProperty {
    @Override // app.reflect.ReflectedMutableProperty
    Object call(Object... objArr);

    ReflectedSetter getSetter();
}
