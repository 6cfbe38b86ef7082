package p6;

import connectionid.ConnectionIdRegistry;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import pages.PageDao;

/**
 * Connection ids of both sides. The client picks its own id (sequence 0, in use) and a random
 * initial destination id, which also keys the Initial packets; the peer's real id replaces it
 * when its first Initial packet arrives.
 */
public final class ConnectionIdState {

    /**
     * All ids made here are 8 bytes long. Ids the peer issues later may have other lengths, from 1
     * to 20 bytes.
     */
    public final int connectionIdLength = 8;
    public final byte[] initialConnectionId;
    public final ConnectionIdRegistry localIds = new ConnectionIdRegistry();
    public final RemoteConnectionIdRegistry remoteIds = new RemoteConnectionIdRegistry();
    public final PageDao sendQueue;
    public final Consumer errorHandler;
    // how many of the peer's ids we accept (our active_connection_id_limit)
    public volatile int activeIdLimit = 2;
    // how many of our ids the peer accepts (its active_connection_id_limit)
    public final AtomicInteger peerIdLimit = new AtomicInteger(2);

    public ConnectionIdState(PageDao sendQueue, Consumer errorHandler) {
        this.sendQueue = sendQueue;
        this.errorHandler = errorHandler;
        SecureRandom random = new SecureRandom();
        byte[] localId = new byte[connectionIdLength];
        random.nextBytes(localId);
        localIds.entries.add(new ConnectionIdEntry(0, 2, localId, null));
        initialConnectionId = new byte[connectionIdLength];
        random.nextBytes(initialConnectionId);
        // Both first ids take sequence 0. The remote entry holds the same array as
        // initialConnectionId, so the two always carry the same bytes.
        remoteIds.entries.add(new ConnectionIdEntry(0, 2, initialConnectionId, null));
    }

    /**
     * Tells the peer that its id with this sequence number is no longer used.
     */
    public final void retire(int sequence) {
        // The frame is one type byte (0x19, RETIRE_CONNECTION_ID) plus the sequence as a varint.
        // For example, sequence 3 gives 2 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(1 + VarIntCodec.encodedLength(sequence));
        buffer.put((byte) 0x19);
        VarIntCodec.writeInt(sequence, buffer);
        // RetireAction kind 0 queues this same frame again if it is lost.
        sendQueue.enqueueAll(new Frame(FrameType.RetireConnectionIdFrame, buffer.array()), new RetireAction(this, 0));
    }
}
