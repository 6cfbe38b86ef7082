/*
 * Lists QUIC transport error codes with their wire values; TransportError copies a constant's
 * value into the errorCode it reports.
 */
package p6;

/**
 * QUIC transport error codes (RFC 9000, section 20.1).
 */
public enum TransportErrorCode {
    NO_ERROR(0x0),
    INTERNAL_ERROR(0x1),
    CONNECTION_REFUSED(0x2),
    FLOW_CONTROL_ERROR(0x3),
    STREAM_LIMIT_ERROR(0x4),
    STREAM_STATE_ERROR(0x5),
    FINAL_SIZE_ERROR(0x6),
    FRAME_ENCODING_ERROR(0x7),
    TRANSPORT_PARAMETER_ERROR(0x8),
    CONNECTION_ID_LIMIT_ERROR(0x9),
    PROTOCOL_VIOLATION(0xa),
    INVALID_TOKEN(0xb),
    APPLICATION_ERROR(0xc),
    CRYPTO_BUFFER_EXCEEDED(0xd),
    KEY_UPDATE_ERROR(0xe),
    AEAD_LIMIT_REACHED(0xf),
    NO_VIABLE_PATH(0x10),
    /**
     * Base of the 0x100-0x1ff range; parseConnectionClose takes the code minus 0x100 as the TLS
     * alert.
     */
    CRYPTO_ERROR(0x100);

    public final long value;

    TransportErrorCode(long value) {
        this.value = value;
    }
}
