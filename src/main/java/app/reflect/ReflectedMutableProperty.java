/*
 * A ReflectedVariable subtype that only redeclares call, adding no new members.
 */
package app.reflect;

public interface ReflectedMutableProperty extends ReflectedVariable {
    @Override // app.reflect.ReflectedVariable
    Object call(Object... objArr);
}
