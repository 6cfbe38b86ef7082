package kotlin.jvm.internal;

import app.reflect.DeclarationContainer;

/**
 * This adds a single accessor that returns a raw Class.
 */
public interface c extends DeclarationContainer {
    Class a();
}
