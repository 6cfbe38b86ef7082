package closing;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Packets received while closing, and the count at which a CONNECTION_CLOSE is sent again.
 */
public final class CloseCounter {

    public final int kind;
    /**
     * The atomic counters can be updated from several threads without a lock.
     */
    public final AtomicInteger received = new AtomicInteger(0);
    public final AtomicInteger threshold = new AtomicInteger(1);

    public CloseCounter(int kind) {
        this.kind = kind;
    }
}
