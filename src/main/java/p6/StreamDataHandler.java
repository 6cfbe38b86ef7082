package p6;

import java.nio.ByteBuffer;

/**
 * Receives the messages of a stream. On the wire each message carries an unsigned varint length
 * prefix; deliver splits the received data into messages and keeps a message that is not complete
 * yet until more data arrives (release drops it).
 */
public abstract class StreamDataHandler {

    /**
     * Holds the unread bytes of an incomplete message, starting at its length prefix.
     */
    public ByteBuffer pending = null;

    public abstract void onData(QuicStream stream, byte[] data);

    public void release() {
        pending = null;
    }

    /**
     * A multistream-select protocol line: "/…" ended by a newline.
     */
    public static boolean isProtocolLine(byte[] data) {
        // At least two bytes are needed, "/" and the newline.
        return data.length > 1 && data[0] == '/' && data[data.length - 1] == '\n';
    }

    /**
     * Protocol lines (the peer's echo of the selected protocols) carry no message.
     */
    public static boolean isIgnored(byte[] data) {
        return isProtocolLine(data);
    }

    /**
     * Reads a length prefix and returns an array of that size for the message that follows.
     */
    public static byte[] allocatePayload(ByteBuffer data) {
        long length = readLength(data);
        // The whole message must already be in data, e.g. prefix 10 with 8 bytes left throws.
        if (length < 0 || length > data.remaining()) {
            throw new IllegalArgumentException("invalid message length");
        }
        return new byte[(int) length];
    }

    public static void deliver(StreamDataHandler handler, QuicStream stream, ByteBuffer data) {
        ByteBuffer buffer = data;
        if (handler.pending != null) {
            // Pending bytes come first so parsing restarts at the kept prefix.
            buffer = ByteBuffer.allocate(handler.pending.remaining() + data.remaining());
            buffer.put(handler.pending).put(data);
            buffer.flip();
            handler.pending = null;
        }
        while (buffer.hasRemaining()) {
            int start = buffer.position();
            long length = readLength(buffer);
            // For a split prefix (-1) or a short body, rewind to the prefix, e.g. prefix 300 (two
            // bytes) with 100 bytes left keeps 102.
            if (length < 0 || length > buffer.remaining()) {
                buffer.position(start);
                // This is a copy, so later changes to the caller's buffer do not reach the kept
                // bytes.
                ByteBuffer rest = ByteBuffer.allocate(buffer.remaining());
                rest.put(buffer);
                rest.flip();
                handler.pending = rest;
                return;
            }
            // A zero length delivers an empty message.
            byte[] message = new byte[(int) length];
            buffer.get(message);
            handler.onData(stream, message);
        }
    }

    // unsigned varint; -1 when the buffer ends inside it
    private static long readLength(ByteBuffer buffer) {
        // This reads 7 bits per byte, low group first, so 0xAC 0x02 reads 300.
        long value = 0;
        int shift = 0;
        while (buffer.hasRemaining()) {
            byte b = buffer.get();
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            shift += 7;
            // At most ten bytes are read, and a tenth with its high bit set throws.
            if (shift > 63) {
                throw new IllegalArgumentException("varint too long");
            }
        }
        return -1;
    }
}
