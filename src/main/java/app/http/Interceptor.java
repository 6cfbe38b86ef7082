/*
 * Takes a Call and returns an Event from its single intercept method.
 */
package app.http;

public interface Interceptor {
    Event intercept(Call call);
}
