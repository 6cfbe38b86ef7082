/*
 * Runs one of several connection actions chosen by kind: 0 feeds a received datagram into the
 * connection, 1 reports a Throwable as fatal, and 2 or any other value queues a stream-limit
 * update.
 */
package p6;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

public record FrameCallback(
        QuicConnection connection,
        int kind)
        implements Consumer {
    @Override
    public void accept(Object frame) {
        switch (kind) {
            case 0 -> {
                DatagramPacket datagramPacket = (DatagramPacket) frame;
                try {
                    // Only the first getLength bytes of the data array are wrapped, so unused
                    // buffer space is not parsed; any failure becomes a fatal error.
                    connection.processDatagram(ByteBuffer.wrap(datagramPacket.getData(), 0, datagramPacket.getLength()), System.currentTimeMillis());
                } catch (Exception e) {
                    connection.onFatalError(e);
                }
            }
            case 1 -> connection.onFatalError((Throwable) frame);
            case 2 -> {
                // The sent flag is cleared before queueing; the queued frame carries a quarter of
                // the current limit, e.g. a limit of 100 sends 25.
                connection.bidiLimitUpdateSent.set(false);
                connection.sendQueues[2].enqueueAll(
                        Frame.maxStreams(connection.maxBidiStreams.get() / 4, true),
                        connection.bidiLimitFrame);
            }
            default -> {
                connection.uniLimitUpdateSent.set(false);
                connection.sendQueues[2].enqueueAll(
                        Frame.maxStreams(connection.maxUniStreams.get() / 4, false),
                        connection.uniLimitFrame);
            }
        }
    }
}
