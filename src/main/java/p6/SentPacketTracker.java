/*
 * Bookkeeping for sent packets keyed by packet number. cleanUp marks outstanding packets lost by
 * packet-number distance or elapsed time relative to threshold. It then adjusts the connection's
 * bytes in flight and congestion window, runs each lost packet's callback and sets nextDeadline
 * for the next time-based check. shutdown settles every outstanding record as acknowledged and
 * stops further loss checks.
 */
package p6;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class SentPacketTracker {

    public final ConcurrentHashMap streams = new ConcurrentHashMap();
    public final AtomicInteger streamCount = new AtomicInteger(0);
    public final AtomicLong threshold = new AtomicLong(-1L);
    public volatile long nextDeadline = -1L;
    public volatile long pendingDeadline = -1L;
    public volatile boolean stopped = false;
    public final QuicConnection connection;

    public SentPacketTracker(QuicConnection connection) {
        this.connection = connection;
    }

    public final void cleanUp() {
        if (stopped)
            return;

        QuicConnection conn = connection;
        int rtt = conn.smoothedRtt.get();
        // The loss delay is 9/8 of the larger of the smoothed RTT (initialRtt while smoothed is
        // -1) and the latest RTT: smoothed 80 and latest 100 give 112 ms.
        int lossDelay = (int) (Integer.max(rtt == -1 ? conn.initialRtt : rtt, connection.latestRtt.get()) * 1.125F);

        long currentTime = System.currentTimeMillis();
        long lossDelayMillis = lossDelay;
        long lossTime = currentTime - lossDelayMillis;

        long deadline = -1L;

        for (SentPacketRecord record : (Collection<SentPacketRecord>) streams.values()) {
            if (!record.lost && !record.acked) {
                // A packet is lost when it is at least three numbers below threshold, or at or
                // below it and sent before lossTime; ack-only packets are never declared lost
                // here. With threshold 20, packet 17 is lost at once, while 19 waits until it is
                // older than the loss delay.
                if ((((OutgoingPacket) record.connection).getPacketNumber() <= threshold.get() - 3
                        || ((OutgoingPacket) record.connection).getPacketNumber() <= threshold.get()
                        && record.sentTime < lossTime)
                        && !((OutgoingPacket) record.connection).onlyAckFrames()
                        && !record.lost && !record.acked) {

                    record.lost = true;

                    // every recorded packet was counted in flight (ack-eliciting or padded)
                    QuicConnection conn2 = connection;
                    conn2.bytesInFlight.updateAndGet(new BytesInFlightUpdater(record.size));
                    if (OutgoingPacket.containsAckEliciting((OutgoingPacket) record.connection)) {
                        streamCount.decrementAndGet();
                        // Only the loss of a packet sent after the last reaction changes the
                        // congestion window, so several losses from one flight cause a single
                        // update.
                        if (record.sentTime > conn2.lastLostThreshold) {
                            conn2.lastLostThreshold = System.currentTimeMillis();
                            conn2.maxAckedLimit = conn2.congestionWindow.updateAndGet(conn2.pacer);
                        }
                    }

                    record.onLoss.accept(record.connection);
                    // Removing during iteration is allowed because ConcurrentHashMap's value view
                    // is weakly consistent; the key must be a Long to match.
                    streams.remove(Long.valueOf(((OutgoingPacket) record.connection).getPacketNumber()));
                    continue;
                }

                // Tracks the earliest sentTime among the remaining non-ack-only packets at or
                // below threshold.
                if (((OutgoingPacket) record.connection).getPacketNumber() <= threshold.get()
                        && !((OutgoingPacket) record.connection).onlyAckFrames()) {
                    if (deadline == -1L) {
                        deadline = record.sentTime;
                        continue;
                    }
                    long sentTime = record.sentTime;
                    if (sentTime < deadline) {
                        deadline = sentTime;
                    }
                }
            }
        }

        // The next check falls when the oldest remaining candidate would pass the loss delay: sent
        // at time 1000 with a 112 ms delay, nextDeadline is 1112. With no candidate, -1 means no
        // check is pending.
        if (deadline != -1L && deadline > lossTime) {
            nextDeadline = deadline + lossDelayMillis;
            return;
        }
        this.nextDeadline = -1L;

    }

    public final void shutdown() {
        // Set first so that any later cleanUp returns without declaring losses.
        stopped = true;

        for (SentPacketRecord record : (Collection<SentPacketRecord>) streams.values()) {
            // Each outstanding record is marked acknowledged, and its size goes through
            // BytesInFlightUpdater just as for a loss.
            if (!record.lost && !record.acked && !record.lost && !record.acked) {
                record.acked = true;
                connection.bytesInFlight.updateAndGet(new BytesInFlightUpdater(record.size));
            }
        }

        streamCount.set(0);
        streams.clear();

        nextDeadline = -1L;
        pendingDeadline = -1L;

    }

}
