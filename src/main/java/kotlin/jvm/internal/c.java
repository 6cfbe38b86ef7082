/*
 * Declares a declaration container that also returns a Class from a().
 */
package kotlin.jvm.internal;

import kotlin.reflect.KDeclarationContainer;

public interface c extends KDeclarationContainer {
    Class a();
}
