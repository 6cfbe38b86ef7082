package errors;

/**
 * A received packet or frame is malformed.
 */
public class PacketFormatException extends Exception {

    /**
     * Checked exception: callers must catch it or declare it.
     */
    public PacketFormatException(String message) {
        super(message);
    }
}
