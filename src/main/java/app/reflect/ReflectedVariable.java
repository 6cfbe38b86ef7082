/*
 * An Invocable that adds const and lateinit flags for variable-like members.
 */
package app.reflect;

public interface ReflectedVariable extends Invocable {
    @Override // app.reflect.Invocable
    Object call(Object... objArr);

    boolean isConst();

    boolean isLateinit();
}
