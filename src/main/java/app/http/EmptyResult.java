/*
 * A CallResult subclass that adds no fields or behavior of its own.
 */
package app.http;

public final class EmptyResult extends CallResult {
}
