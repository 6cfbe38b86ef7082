/*
 * A Kotlin annotated element used as the return type of Invocable.
 */
package app.reflect;

import kotlin.reflect.KAnnotatedElement;

public interface ReflectedType extends KAnnotatedElement {
}
