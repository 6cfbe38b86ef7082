package p6;

/**
 * A connection error to report to the peer in a CONNECTION_CLOSE frame: the wire error code and
 * the reason phrase (the exception message).
 */
public final class TransportError extends Exception {

    public final long errorCode;

    public TransportError(TransportErrorCode code, String message) {
        super(message);
        // Only the numeric code is kept, e.g. FLOW_CONTROL_ERROR gives 3.
        this.errorCode = code.value;
    }
}
