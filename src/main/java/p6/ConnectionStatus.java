package p6;

/**
 * Life cycle of a connection. Closing, Draining and Closed are terminating.
 */
public enum ConnectionStatus {
    Created,
    Connected,
    Closing,
    Draining,
    Closed;

    /**
     * Created and Connected are the only states for which this returns false.
     */
    public final boolean isTerminating() {
        return this == Closing || this == Draining || this == Closed;
    }
}
