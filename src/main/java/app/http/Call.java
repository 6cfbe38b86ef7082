/*
 * Gives access to the HttpCall that an Interceptor receives through call().
 */
package app.http;

public interface Call {
    HttpCall call();
}
