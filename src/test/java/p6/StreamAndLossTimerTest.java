/*
 * Builds a QuicConnection that is never connected, with null certificate, key and socket and a
 * loopback address on port 9, and drives two of its parts by hand: a QuicStream fed StreamFrames
 * directly, checked through its latch and response buffer, and a SentPacketTracker whose records,
 * bytes in flight and threshold are set up before one cleanUp call.
 */
package p6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.List;
import net.lanvirel.tls.HandshakeVariant;
import org.junit.Test;
import tech.kwik.agent15.TlsConstants.NamedGroup;
import tech.kwik.agent15.TlsConstants.SignatureScheme;
import tlsparams.TlsParams;

/**
 * A QuicStream's reassembly and a SentPacketTracker's loss timer, on a connection that is never
 * started.
 */
public class StreamAndLossTimerTest {

    /**
     * The 100 passed here is the initial RTT that the expected loss deadline in the second test is
     * computed from.
     */
    private static QuicConnection connection() {
        return new QuicConnection(HandshakeVariant.lite, "localhost", null, new InetSocketAddress("127.0.0.1", 9), 100,
                List.of(), new TlsParams(NamedGroup.secp256r1, List.of(SignatureScheme.ecdsa_secp256r1_sha256)),
                null, null, null, null, null);
    }

    @Test
    public void aFrameCoveredByALaterOneDoesNotHoldBackTheFin() {
        QuicStream stream = new QuicStream(connection(), 786432L, 0, null);
        // The frames arrive out of order: bytes at offset 2 and 3 come first, then a frame
        // covering offsets 0 to 5, which includes them. The FIN frame at offset 6 carries no data,
        // so it ends the stream only once offsets 0 to 5 are all held.
        stream.receiveFrame(new StreamFrame(0, false, 2, 2, new byte[] {2, 3}));
        stream.receiveFrame(new StreamFrame(0, false, 0, 6, new byte[] {0, 1, 2, 3, 4, 5}));
        stream.receiveFrame(new StreamFrame(0, true, 6, 0, new byte[0]));
        // A count of 0 means the FIN released the waiting response. The buffer must hold each byte
        // once, so the overlapping bytes 2 and 3 are not written twice.
        assertEquals(0, stream.responseLatch.getCount());
        assertArrayEquals(new byte[] {0, 1, 2, 3, 4, 5}, stream.response.toByteArray());
    }

    @Test
    public void aLostPacketLeavesTheLossTimerToTheOnesStillInFlight() {
        QuicConnection connection = connection();
        SentPacketTracker tracker = new SentPacketTracker(connection);
        long now = System.currentTimeMillis();
        // Packet 1 is stamped 10 seconds in the past and packet 2 10 seconds ahead. Each adds 50
        // bytes in flight, as a sent packet would.
        for (long pn = 1; pn <= 2; pn++) {
            ShortHeaderPacket packet = new ShortHeaderPacket(pn, new Frame[] {Frame.PING_FRAME}, new byte[8]);
            tracker.streams.put(pn, new SentPacketRecord(packet, pn == 1 ? now - 10_000 : now + 10_000, 50, p -> {}, p -> {}));
            connection.bytesInFlight.addAndGet(50);
        }
        tracker.threshold.set(2);
        tracker.cleanUp();
        // Only packet 2 is left, so the timer must be measured from its time and not from the
        // removed packet 1: 100 × 1.125 = 112.5, which lands as 112.
        assertEquals(1, tracker.streams.size());
        // initialRtt 100 * 1.125
        assertEquals(now + 10_000 + 112, tracker.nextDeadline);
    }
}
