/*
 * An Error with a fixed default message; the int constructor ignores its argument.
 */
package runtime;

public final class NotImplementedError extends Error {

    public NotImplementedError(int n) {
        super("An operation is not implemented.");
    }

    public NotImplementedError(String s) {
        super(s);
    }
}
