/*
 * Combines a Kotlin declaration container with an annotated element, and declares no members of
 * its own.
 */
package app.reflect;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KDeclarationContainer;

public interface ReflectedClass extends KDeclarationContainer, KAnnotatedElement {
}
