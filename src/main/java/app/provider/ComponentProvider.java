/*
 * Exposes a component object through one untyped getComponent accessor.
 */
package app.provider;

public interface ComponentProvider {

    Object getComponent();
}
