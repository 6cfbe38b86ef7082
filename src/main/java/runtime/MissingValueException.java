/*
 * A NullPointerException subtype that offers a constructor without a message and one with a
 * message.
 */
package runtime;

public final class MissingValueException extends NullPointerException {

    public MissingValueException() {}

    public MissingValueException(String msg) {
        super(msg);
    }
}
