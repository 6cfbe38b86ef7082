package errors;

/**
 * A received packet cannot be decrypted: no keys for its level, or the AEAD tag does not match.
 */
public class PacketDecryptException extends Exception {

    /**
     * Checked exception: callers must catch it or declare it.
     */
    public PacketDecryptException(String message) {
        super(message);
    }
}
