package torrent;

/**
 * Reads a byte array front to back: unsigned varints, single bytes and byte runs. position is the
 * next index to read and limit the end of the data; reading past limit throws
 * IndexOutOfBoundsException.
 */
public final class ByteReader {
    public final byte[] data;
    public int position;
    public final int limit;

    /**
     * Unchecked: limit must not exceed data.length, or reads past it throw
     * ArrayIndexOutOfBoundsException.
     */
    public ByteReader(byte[] data, int position, int limit) {
        this.data = data;
        this.position = position;
        this.limit = limit;
    }

    public static ByteReader decode(byte[] data) {
        return new ByteReader(data, 0, data.length);
    }

    public byte readByte() {
        if (position >= limit) {
            throw new IndexOutOfBoundsException("end of data");
        }
        return data[position++];
    }

    public byte[] readBytes(int length) {
        // Comparing with limit - position avoids the int overflow that position + length could
        // reach.
        if (length < 0 || length > limit - position) {
            throw new IndexOutOfBoundsException("end of data");
        }
        byte[] result = new byte[length];
        System.arraycopy(data, position, result, 0, length);
        position += length;
        return result;
    }

    /**
     * Unsigned LEB128, at most five bytes: 0x91 0x02 gives 17 + (2 << 7) = 273.
     */
    public int readVarint() {
        int result = 0;
        // At most five bytes; the int shift drops any bits of the fifth byte that land past bit
        // 31.
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = readByte();
            result |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        // Reached when the fifth byte still has its continuation bit set.
        throw new IllegalStateException("varint too long");
    }
}
