package util;

/**
 * Shared byte array constants.
 */
public final class ByteConstants {

    /**
     * A zero-length array has no elements to change, so one instance serves every caller.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private ByteConstants() {
    }
}
