package p6;

import java.nio.ByteBuffer;

/**
 * QUIC variable-length integers (RFC 9000, section 16): the two high bits of the first byte give
 * the length, 1, 2, 4 or 8 bytes, for values up to 2^62 - 1.
 */
public final class VarIntCodec {

    private VarIntCodec() {
    }

    /** Bytes needed to encode value: 1 up to 63, 2 up to 16383, 4 up to 2^30 - 1, else 8. */
    public static int encodedLength(long value) {
        // Negative values and values above 2^62 - 1 have no encoding and throw.
        if (value < 0 || value > 0x3fffffffffffffffL) {
            throw new IllegalArgumentException("value cannot be encoded as variable-length integer: " + value);
        }
        if (value <= 0x3f) {
            return 1;
        }
        if (value <= 0x3fff) {
            return 2;
        }
        if (value <= 0x3fffffff) {
            return 4;
        }
        return 8;
    }

    public static long readLong(ByteBuffer buffer) {
        int first = buffer.get() & 0xff;
        // The top two bits select 1, 2, 4 or 8 bytes, e.g. 0x40 0x25 reads 37 in two bytes.
        int length = 1 << (first >> 6);
        long value = first & 0x3f;
        for (int i = 1; i < length; i++) {
            // Further bytes are big-endian, and a buffer that ends early throws
            // BufferUnderflowException.
            value = (value << 8) | (buffer.get() & 0xff);
        }
        return value;
    }

    /** Reads a variable-length integer that must fit an int. */
    public static int readInt(ByteBuffer buffer) {
        long value = readLong(buffer);
        if (value > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("value too large for int: " + value);
        }
        return (int) value;
    }

    public static void writeInt(int value, ByteBuffer buffer) {
        writeLong(buffer, value);
    }

    public static void writeLong(ByteBuffer buffer, long value) {
        switch (encodedLength(value)) {
            case 1:
                buffer.put((byte) value);
                break;
            case 2:
                // Prefix 01 is used, e.g. 300 is written 0x41 0x2c.
                buffer.putShort((short) (value | 0x4000));
                break;
            case 4:
                // Prefix 10 is used; the multi-byte writes rely on the buffer's default big-endian
                // order.
                buffer.putInt((int) (value | 0x80000000L));
                break;
            default:
                // Prefix 11 is used.
                buffer.putLong(value | 0xc000000000000000L);
                break;
        }
    }
}
