package p6;

import java.nio.ByteBuffer;
import java.util.function.Function;

/**
 * Supplies a frame of at most the given size. Kinds 0 and 1 (owner a QuicConnection) give the
 * MAX_STREAMS update for bidirectional or unidirectional streams. Kind 2 (owner a QuicStream)
 * gives the next STREAM frame from the stream's pending writes, as far as the stream's and the
 * connection's send limits allow; it asks for another frame while data is left.
 */
public final class SendCallback implements Function {

    public final Object owner;
    public final int kind;

    public SendCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public Object apply(Object size) {
        // Only the STREAM case uses maxSize, and size must be an Integer or the cast throws.
        int maxSize = (Integer) size;
        switch (kind) {
            case 0: {
                QuicConnection connection = (QuicConnection) owner;
                // The flag is cleared as the update is built, so the next limit change can
                // schedule another one.
                connection.bidiLimitUpdateSent.set(false);
                // The limit is kept in stream-id units, four ids per stream of a type, so 400
                // gives MAX_STREAMS 100.
                return Frame.maxStreams(connection.maxBidiStreams.get() / 4, true);
            }
            case 1: {
                QuicConnection connection = (QuicConnection) owner;
                connection.uniLimitUpdateSent.set(false);
                return Frame.maxStreams(connection.maxUniStreams.get() / 4, false);
            }
            default:
                return streamFrame((QuicStream) owner, maxSize);
        }
    }

    private static Frame streamFrame(QuicStream stream, int maxSize) {
        stream.lock.lock();
        try {
            StreamFlowControl flowControl = stream.sendState;
            long offset = flowControl.sent;
            // A negative offset or an empty queue means there is nothing to send, so no frame is
            // built.
            if (offset < 0 || stream.pendingWrites.isEmpty()) {
                return null;
            }
            QuicConnection connection = stream.connection;
            // type, stream id, offset and a two-byte length
            int overhead = 1 + VarIntCodec.encodedLength(stream.streamId) + VarIntCodec.encodedLength(offset) + 2;
            // Credit is the smaller of the stream's window left and the connection's, e.g. limit
            // 1000 with 900 sent and 500 free on the connection gives 100.
            long credit = Math.min(flowControl.limit - offset,
                    connection.lastMaxData - connection.peerActivitySequence.get());
            // Room is never negative: maxSize 50, overhead 12 and credit 100 give 38, and no
            // credit gives 0, which still allows a fin-only frame.
            int room = (int) Math.max(0L, Math.min(maxSize - overhead, credit));
            byte[] data = new byte[room];
            int length = 0;
            // The loop copies across queued buffers; a partly read head stays queued at its
            // position for the next frame.
            while (length < room) {
                ByteBuffer head = (ByteBuffer) stream.pendingWrites.peekFirst();
                if (head == null) {
                    break;
                }
                int count = Math.min(head.remaining(), room - length);
                head.get(data, length, count);
                length += count;
                if (!head.hasRemaining()) {
                    stream.pendingWrites.pollFirst();
                }
            }
            // an empty write (only a fin) leaves an empty buffer in the queue
            ByteBuffer head = (ByteBuffer) stream.pendingWrites.peekFirst();
            if (head != null && !head.hasRemaining()) {
                stream.pendingWrites.pollFirst();
            }
            // Fin is set only when this frame carries the last queued byte.
            boolean fin = stream.finalData && stream.pendingWrites.isEmpty();
            // With no data and no fin, no frame is made and no offset moves.
            if (length == 0 && !fin) {
                return null;
            }
            // Offsets and counters advance only after a frame is certain to be built.
            flowControl.sent = offset + length;
            connection.peerActivitySequence.addAndGet(length);
            stream.pendingBytes.addAndGet(-length);

            // The buffer is sized with the real length encoding, which may be shorter than the two
            // bytes reserved in overhead.
            ByteBuffer buffer = ByteBuffer.allocate(1 + VarIntCodec.encodedLength(stream.streamId)
                    + VarIntCodec.encodedLength(offset) + VarIntCodec.encodedLength(length) + length);
            // STREAM with offset and length fields; the low bit is fin
            buffer.put((byte) (0x0e | (fin ? 1 : 0)));
            VarIntCodec.writeInt(stream.streamId, buffer);
            VarIntCodec.writeLong(buffer, offset);
            VarIntCodec.writeInt(length, buffer);
            buffer.put(data, 0, length);
            // Another frame is asked for only while data is queued and credit remains beyond this
            // frame.
            if (!stream.pendingWrites.isEmpty() && credit > length) {
                stream.sender.enqueue(20, stream.readerTask, stream.writerTask, stream.flushTask);
            }
            return new Frame(FrameType.StreamFrame, buffer.array());
        } finally {
            stream.lock.unlock();
        }
    }
}
