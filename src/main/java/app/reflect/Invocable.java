/*
 * Describes a callable annotated element: invocation with positional arguments or a map, plus its
 * name, parameters, return type, type parameters, visibility and modifier flags.
 */
package app.reflect;

import java.util.List;
import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KVisibility;
import java.util.Map;

public interface Invocable extends KAnnotatedElement {

    Object call(Object... objArr);

    Object callBy(Map map);

    String getName();

    List getParameters();

    ReflectedType getReturnType();

    List getTypeParameters();

    KVisibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();

    boolean isSuspend();
}
