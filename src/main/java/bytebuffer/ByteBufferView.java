/*
 * Adapts a java.nio.ByteBuffer to BufferView, passing every call straight to the wrapped buffer,
 * so reads, puts and channel writes move its position exactly as ByteBuffer defines. Equality and
 * hashing also defer to the buffer.
 */
package bytebuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.Objects;

public final class ByteBufferView extends com.umeng.commonsdk.CompatUtils implements BufferView {
    public final ByteBuffer byteBuffer;

    public ByteBufferView(ByteBuffer byteBuffer) {
        super(0);
        this.byteBuffer = byteBuffer;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof ByteBufferView)) {
            return false;
        }
        // ByteBuffer equality compares the remaining bytes, so two views are equal when their
        // unread content matches, and the hash changes as the position moves.
        return Objects.equals(this.byteBuffer, ((ByteBufferView) obj).byteBuffer);
    }

    public final int hashCode() {
        return Objects.hashCode(this.byteBuffer);
    }

    public final String toString() {
        String[] split;
        // "a" splits into the single label "a", printed as a=<buffer> after what appendSimpleName
        // writes.
        Object[] objArr = {this.byteBuffer};
        if ("a".length() == 0) {
            split = new String[0];
        } else {
            split = "a".split(";");
        }
        Class<ByteBufferView> cls = ByteBufferView.class;
        StringBuilder sb = new StringBuilder();
        appendSimpleName(cls, sb, "[");
        for (int i = 0; i < split.length; i++) {
            sb.append(split[i]);
            sb.append("=");
            sb.append(objArr[i]);
            if (i != split.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Fills the whole array, throwing BufferUnderflowException if fewer bytes remain.
     */
    @Override // bytebuffer.BufferView
    public final void getBytes(byte[] destination) {
        this.byteBuffer.get(destination);
    }

    @Override // bytebuffer.BufferView
    public final int limit() {
        return this.byteBuffer.limit();
    }

    @Override // bytebuffer.BufferView
    public final int position() {
        return this.byteBuffer.position();
    }

    @Override // bytebuffer.BufferView
    public final int remaining() {
        return this.byteBuffer.remaining();
    }

    /**
     * Calling through Buffer binds to Buffer.limit(int), which every runtime has, rather than the
     * covariant ByteBuffer override added in Java 9.
     */
    @Override // bytebuffer.BufferView
    public final void setLimit(int limit) {
        ((Buffer) this.byteBuffer).limit(limit);
    }

    /**
     * Same cast as in setLimit, applied to position(int).
     */
    @Override // bytebuffer.BufferView
    public final void setPosition(int position) {
        ((Buffer) this.byteBuffer).position(position);
    }

    @Override // bytebuffer.BufferView
    public final byte get() {
        return this.byteBuffer.get();
    }

    @Override // bytebuffer.BufferView
    public final boolean hasRemaining() {
        return this.byteBuffer.hasRemaining();
    }

    /**
     * Reads four bytes in the buffer's byte order.
     */
    @Override // bytebuffer.BufferView
    public final int getInt() {
        return this.byteBuffer.getInt();
    }

    @Override // bytebuffer.BufferView
    public final short getShort() {
        return this.byteBuffer.getShort();
    }

    /**
     * The copy shares content with this buffer but keeps its own position and limit.
     */
    @Override // bytebuffer.BufferView
    public final BufferView duplicate() {
        return new ByteBufferView(this.byteBuffer.duplicate());
    }

    @Override // bytebuffer.BufferView
    public final void put(ByteBuffer source) {
        this.byteBuffer.put(source);
    }

    /**
     * Returns the count written, which can be less than remaining on a non-blocking channel; the
     * position advances by that count.
     */
    @Override // bytebuffer.BufferView
    public final int writeTo(WritableByteChannel channel) throws IOException {
        return channel.write(this.byteBuffer);
    }
}
