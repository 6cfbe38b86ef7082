package support;

import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Receive-side state of one packet number space: the packet numbers still to acknowledge, the
 * ACKs sent (packet number of the carrying packet to the numbers it acknowledged), when the oldest
 * unacknowledged ack-eliciting packet arrived (-1: none) and how many are pending.
 */
public final class PacketSpaceState {

    public final int kind;
    /**
     * The skip-list collections keep packet numbers sorted and allow use from several threads
     * without a lock.
     */
    public final ConcurrentSkipListSet<Long> receivedPackets = new ConcurrentSkipListSet<>();
    public final ConcurrentSkipListMap<Long, Long[]> sentAcks = new ConcurrentSkipListMap<>();
    /**
     * -1 means no ack-eliciting packet is waiting.
     */
    public final AtomicLong ackPendingSince = new AtomicLong(-1L);
    public final AtomicInteger ackPendingCount = new AtomicInteger(0);

    public PacketSpaceState(int kind) {
        this.kind = kind;
    }
}
