/*
 * Maps an HttpCall to a CallResult through its single create method.
 */
package app.http;

public interface CallFactory {
    CallResult create(HttpCall call);
}
