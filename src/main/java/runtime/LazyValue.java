/*
 * Read access to a lazily computed value and to whether it exists yet.
 */
package runtime;

public interface LazyValue {

    boolean isInitialized();

    Object getValue();
}
