/*
 * Extends Invocable with Kotlin's FunctionBase and adds external, infix, inline and operator
 * flags.
 */
package app.reflect;

import kotlin.jvm.internal.FunctionBase;

public interface FunctionLike extends Invocable, FunctionBase {
    @Override // app.reflect.Invocable
    Object call(Object... objArr);

    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override // app.reflect.Invocable
    boolean isSuspend();
}
