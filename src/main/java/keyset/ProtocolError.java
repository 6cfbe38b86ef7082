package keyset;

import tech.kwik.agent15.TlsProtocolException;

/**
 * A TLS protocol failure, with the alert number its thrower gives, or -1 when none was given.
 */
public class ProtocolError extends TlsProtocolException {

    public final int alert;

    /**
     * No message, and alert -1, meaning no alert was given.
     */
    public ProtocolError() {
        this(null, -1);
    }

    public ProtocolError(String message, int alert) {
        super(message);
        this.alert = alert;
    }
}
