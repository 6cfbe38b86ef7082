/*
 * Defines the position-based reads, writes, limit control, duplication and channel output used
 * over a byte buffer, independent of how the buffer is held.
 */
package bytebuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public interface BufferView {
    int remaining();

    void put(ByteBuffer source);

    void setPosition(int position);

    byte get();

    int limit();

    int position();

    void setLimit(int limit);

    short getShort();

    BufferView duplicate();

    void getBytes(byte[] destination);

    boolean hasRemaining();

    int getInt();

    int writeTo(WritableByteChannel channel) throws IOException;
}
