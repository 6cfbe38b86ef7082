package p6;

import java.nio.ByteBuffer;

/**
 * A frame parsed from a received packet. The static parsers read the fields after the type byte,
 * which PacketReader has already consumed; malformed input throws IllegalArgumentException or
 * BufferUnderflowException, which PacketReader reports as PacketFormatException.
 */
public interface ReceivedFrame {

    FrameType type();

    /** PADDING: the type byte and every zero byte that follows it. */
    static PaddingFrame parsePadding(ByteBuffer buffer) {
        // The count includes the type byte already read, so a lone PADDING byte gives length 1.
        // Counting stops before the first non-zero byte.
        int length = 1;
        while (buffer.remaining() > 0 && buffer.get(buffer.position()) == 0) {
            buffer.get();
            length++;
        }
        return new PaddingFrame(length);
    }

    /**
     * ACK (0x02) or ACK_ECN (0x03). The ranges come out as pairs [largest, smallest], highest
     * first. delayScale is 2^ack_delay_exponent (8 by default), turning the encoded delay into
     * microseconds; the frame keeps it in milliseconds.
     */
    static AckFrame parseAck(int delayScale, ByteBuffer buffer) {
        // The type byte sits just before the position, because PacketReader already consumed it.
        byte type = buffer.get(buffer.position() - 1);
        long largest = VarIntCodec.readLong(buffer);
        long encodedDelay = VarIntCodec.readLong(buffer);
        int rangeCount = VarIntCodec.readInt(buffer);
        long firstRange = VarIntCodec.readLong(buffer);
        // Two slots are used per range: the first range plus rangeCount more.
        long[] ranges = new long[(rangeCount + 1) * 2];
        // Largest 10 with first range 2 gives [10, 8].
        long smallest = largest - firstRange;
        if (smallest < 0) {
            throw new IllegalArgumentException("invalid ack range");
        }
        ranges[0] = largest;
        ranges[1] = smallest;
        for (int i = 1; i <= rangeCount; i++) {
            long gap = VarIntCodec.readLong(buffer);
            long length = VarIntCodec.readLong(buffer);
            // A gap of g means g + 1 numbers are missing. With smallest 8, gap 1 and length 3, the
            // range is [5, 2].
            long rangeLargest = smallest - gap - 2;
            smallest = rangeLargest - length;
            if (smallest < 0) {
                throw new IllegalArgumentException("invalid ack range");
            }
            ranges[2 * i] = rangeLargest;
            ranges[2 * i + 1] = smallest;
        }
        if (type == 0x03) {
            // ECT(0), ECT(1) and ECN-CE counts
            VarIntCodec.readLong(buffer);
            VarIntCodec.readLong(buffer);
            VarIntCodec.readLong(buffer);
        }
        // Encoded 1250 at scale 8 is 10000 microseconds, stored as 10 ms. The division truncates.
        int ackDelay = (int) (encodedDelay * delayScale / 1000);
        return new AckFrame(largest, ackDelay, ranges);
    }

    /** NEW_CONNECTION_ID (0x18). */
    static NewConnectionIdFrame parseNewConnectionId(ByteBuffer buffer) {
        int sequenceNumber = VarIntCodec.readInt(buffer);
        int retirePriorTo = VarIntCodec.readInt(buffer);
        int length = buffer.get() & 0xff;
        // Connection ids are 1 to 20 bytes long.
        if (length < 1 || length > 20) {
            throw new IllegalArgumentException("invalid connection id length");
        }
        byte[] connectionId = new byte[length];
        buffer.get(connectionId);
        byte[] resetToken = new byte[16];
        buffer.get(resetToken);
        return new NewConnectionIdFrame(sequenceNumber, retirePriorTo, connectionId, resetToken);
    }

    /**
     * CONNECTION_CLOSE: 0x1c (transport error, with the triggering frame type) or 0x1d
     * (application error). A transport error in the CRYPTO_ERROR range 0x100-0x1ff carries the TLS
     * alert, kept as transportError; otherwise transportError is -1.
     */
    static ConnectionCloseFrame parseConnectionClose(byte type, ByteBuffer buffer) {
        long errorCode = VarIntCodec.readLong(buffer);
        if (type == 0x1c) {
            // The triggering frame type is read and then discarded.
            VarIntCodec.readLong(buffer);
        }
        int reasonLength = VarIntCodec.readInt(buffer);
        if (reasonLength > buffer.remaining()) {
            throw new IllegalArgumentException("invalid reason phrase length");
        }
        byte[] reason = new byte[reasonLength];
        buffer.get(reason);
        // Error code 0x128 gives 0x28. Application closes (0x1d) always get -1.
        int tlsError = type == 0x1c && errorCode >= 0x100 && errorCode < 0x200 ? (int) (errorCode - 0x100) : -1;
        return new ConnectionCloseFrame(reason, type & 0xff, reasonLength, tlsError, errorCode);
    }

    /** STREAM (0x08-0x0f): bit 0x04 = offset present, 0x02 = length present, 0x01 = FIN. */
    static StreamFrame parseStream(byte type, ByteBuffer buffer) {
        int streamId = VarIntCodec.readInt(buffer);
        long offset = (type & 0x04) != 0 ? VarIntCodec.readLong(buffer) : 0;
        // Without the length bit, the data runs to the end of the buffer.
        int length = (type & 0x02) != 0 ? VarIntCodec.readInt(buffer) : buffer.remaining();
        if (length > buffer.remaining()) {
            throw new IllegalArgumentException("invalid stream frame length");
        }
        byte[] data = new byte[length];
        buffer.get(data);
        // For example, type 0x0e has an offset and a length but no FIN.
        return new StreamFrame(streamId, (type & 0x01) != 0, offset, length, data);
    }
}
