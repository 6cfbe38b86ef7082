/*
 * A single class with three modes chosen by constructor; mode decides what data holds and what
 * offset and blockSize mean. In mode 0, onBlock copies each visited file range into the
 * ByteBuffer, one after another. In mode 1, data is a byte grid with offset as its width and
 * blockSize as its height, read through getByte and setByte and drawn by toString. Mode 2 holds
 * either 256 child slots or no data with a value from 1 to 8. onBlock casts data to ByteBuffer, so
 * it works only in mode 0.
 */
package app.torrent;

import files.Closeable2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class PieceBuffer
implements DataSourceVisitor {
    // 0: reads into a ByteBuffer, 1: byte grid, 2: node with 256 children
    public final int mode;
    /**
     * Mode 0: bytes written so far. Mode 1: grid width. Mode 2: the value passed in.
     */
    public int offset;
    public final Object data;
    /**
     * Mode 0: fixed starting position in the buffer. Mode 1: grid height.
     */
    public final int blockSize;

    public PieceBuffer() {
        this.mode = 2;
        // The slots start as null.
        this.data = new PieceBuffer[256];
        this.offset = 0;
        this.blockSize = 0;
    }

    public PieceBuffer(int offset, int size, int mode) {
        this.mode = mode;
        switch (mode) {
            case 2: {
                this.data = null;
                this.offset = offset;
                int lowBits = size & 7;
                // Keeps the low three bits of size, mapping 0 to 8. Example: 13 gives 5, and 16
                // gives 8.
                this.blockSize = lowBits == 0 ? 8 : lowBits;
                return;
            }
            default: {
                // Rows equal size and columns equal offset, so getByte(x, y) needs x < offset and
                // y < size.
                this.data = new byte[size][offset];
                this.offset = offset;
                this.blockSize = size;
                return;
            }
        }
    }

    public PieceBuffer(ByteBuffer byteBuffer, int blockSize) {
        this.mode = 0;
        this.data = byteBuffer;
        this.blockSize = blockSize;
        this.offset = 0;
    }

    @Override
    public void onBlock(Closeable2 file, long start, long end) {
        ByteBuffer byteBuffer = (ByteBuffer)this.data;
        // end is exclusive: the range 100 to 150 has length 50.
        long length = end - start;
        if (length > Integer.MAX_VALUE) throw new IllegalStateException("Too much data requested");
        int offset = this.offset;
        if (offset + length > Integer.MAX_VALUE) throw new IllegalStateException("Integer overflow while constructing block");
        int blockSize = this.blockSize;
        int count = (int)length;
        ((Buffer)byteBuffer).limit(offset + blockSize + count);
        ((Buffer)byteBuffer).position(blockSize + this.offset);
        file.read(byteBuffer, start);
        // A short read is an error, so the offset only grows when the range was fully copied.
        if (byteBuffer.hasRemaining()) throw new IllegalStateException(android.support.v4.media.StringConcat.ofInt(byteBuffer.remaining(), "Failed to read data fully: ", " bytes not read"));
        this.offset += count;
    }

    public final byte getByte(int x, int y) {
        return ((byte[][])this.data)[y][x];
    }

    public final void setByte(int x, int y, int value) {
        ((byte[][])this.data)[y][x] = (byte)value;
    }

    @Override
    public final String toString() {
        switch (this.mode) {
            case 1: {
                int width = this.offset;
                int height = this.blockSize;
                StringBuilder stringBuilder = new StringBuilder(width * 2 * height + 2);
                for (int y = 0; y < height; ++y) {
                    byte[] byArray = ((byte[][])this.data)[y];
                    for (int x = 0; x < width; ++x) {
                        byte value = byArray[x];
                        // Each cell takes two characters: " 0", " 1", or two spaces for any other
                        // value. Each row ends with a newline.
                        String string = value != 0 ? (value != 1 ? "  " : " 1") : " 0";
                        stringBuilder.append(string);
                    }
                    stringBuilder.append('\n');
                }
                return stringBuilder.toString();
            }
            default: {
                return super.toString();
            }
        }
    }
}
