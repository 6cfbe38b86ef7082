/*
 * Records one sent packet with its send time, size and acknowledgement and loss callbacks. acked
 * and lost start false and are volatile, so changes made by one thread are seen by others.
 */
package p6;

import java.util.function.Consumer;

public final class SentPacketRecord {

    public final long sentTime;
    public final int size;
    /**
     * Holds the packet passed in as the constructor's packet argument.
     */
    public final OutgoingPacket connection;
    public final Consumer<OutgoingPacket> onAck;
    public final Consumer<OutgoingPacket> onLoss;
    public volatile boolean acked;
    public volatile boolean lost;

    public SentPacketRecord(OutgoingPacket packet, long sentTime, int size, Consumer<OutgoingPacket> onAck,
                     Consumer<OutgoingPacket> onLoss) {
        this.sentTime = sentTime;
        this.size = size;
        this.connection = packet;
        this.onAck = onAck;
        this.onLoss = onLoss;
    }
}
