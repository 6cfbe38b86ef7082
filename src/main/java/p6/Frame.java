/*
 * Outgoing frame as a type tag plus its fully encoded bytes, with static builders for close,
 * stream-limit and stream-count frames and a shared single-byte PING_FRAME. Each builder first
 * sums the encoded sizes and allocates a buffer of exactly that size. It then writes a type byte
 * and variable-length integers in the same order, so the returned array holds the whole frame with
 * no spare bytes.
 */
package p6;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Random;
import util.ByteConstants;

public final class Frame extends com.umeng.commonsdk.CompatUtils {

    public final FrameType frameType;
    public final byte[] payload;

    public static final Frame PING_FRAME;
    static {
        ByteBuffer pingBuffer = ByteBuffer.allocate(1);
        pingBuffer.put((byte) 0x1e);
        pingBuffer.array();
        ByteBuffer pingBuffer1 = ByteBuffer.allocate(1);
        pingBuffer1.put((byte) 0x01);
        // The ping frame is just its one type byte; every user shares this instance and its
        // payload array, so the array must not be modified.
        PING_FRAME = new Frame(FrameType.PingFrame, pingBuffer1.array());
        new Random();
    }

    public Frame(FrameType frameType, byte[] payload) {
        super(0);
        this.frameType = frameType;
        this.payload = payload;
    }

    public static Frame connectionClose(TransportError error) {

        long errorCode = error.errorCode;
        String message = error.getMessage();
        // Stays the shared empty array for a null message or one made only of whitespace, so such
        // errors go out with reason length zero.
        byte[] rb = ByteConstants.EMPTY_BYTES;
        // The reason phrase is only sent when the message has visible content
        if (message != null) {
            int length = message.length();
            int codePoint;
            // Steps by code point so a surrogate pair is tested as one character; the first
            // non-whitespace one makes the whole message, leading whitespace included, the reason.
            for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                codePoint = message.codePointAt(index);
                if (!Character.isWhitespace(codePoint)) {
                    rb = message.getBytes(StandardCharsets.UTF_8);
                    break;
                }
            }
        }
        // The size is the type byte, the error-code varint, the varint for frame type 0, the
        // reason-length varint and the reason bytes; if every varint took one byte, error 10 with
        // reason "bad" would need 1+1+1+1+3 = 7 bytes.
        int cs = VarIntCodec.encodedLength(errorCode) + 1;
        int FrameTypeSize = cs + VarIntCodec.encodedLength(0L);
        int totallength = FrameTypeSize;
        totallength += VarIntCodec.encodedLength(rb.length);
        totallength += rb.length;

        ByteBuffer byteBuffer = ByteBuffer.allocate(totallength);
        // The writes must cover the same fields as the size sum above; a field added to one and
        // not the other either overflows the buffer or leaves trailing zero bytes.
        byteBuffer.put((byte) 0x1c);
        VarIntCodec.writeLong(byteBuffer, errorCode);
        VarIntCodec.writeInt(0, byteBuffer);
        VarIntCodec.writeInt(rb.length, byteBuffer);
        byteBuffer.put(rb);
        return new Frame(FrameType.ConnectionCloseFrame, byteBuffer.array());
    }

    public static Frame maxStreamData(int streamId, long maxData) {
        int i = 1;
        int id = streamId;
        // One type byte plus the stream id varint and the max-data varint.
        int s = VarIntCodec.encodedLength(id);
        s += i;
        int dataSize = VarIntCodec.encodedLength(maxData);
        int totalLength = s + dataSize;

        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
        byteBuffer.put((byte) 0x11);
        VarIntCodec.writeInt(streamId, byteBuffer);
        VarIntCodec.writeLong(byteBuffer, maxData);
        return new Frame(FrameType.MaxStreamDataFrame, byteBuffer.array());
    }

    public static Frame maxStreams(long maxData, boolean bidirectional) {
        long val = maxData;
        int s = VarIntCodec.encodedLength(val);
        int size = 1;
        int totalLength = size + s;

        ByteBuffer byteBuffer = ByteBuffer.allocate(totalLength);
        // The type byte carries the direction, 0x12 when bidirectional and 0x13 otherwise, and is
        // followed by the limit.
        byte typeByte = (byte) (bidirectional ? 0x12 : 0x13);
        byteBuffer.put(typeByte);
        VarIntCodec.writeLong(byteBuffer, val);
        return new Frame(FrameType.MaxStreamsFrame, byteBuffer.array());
    }

    @Override
    public final boolean equals(Object o) {

        if (o instanceof Frame) {
        } else return false;
        Frame frame = (Frame) o;
        // Payload arrays compare by reference, so two separately built frames with identical bytes
        // are not equal.
        return Objects.equals(this.frameType, frame.frameType)
                &&
                Objects.equals(this.payload, frame.payload);
    }

    @Override
    public final int hashCode() {
        int i1 = 31;
        int i2 = Objects.hashCode(this.frameType) * i1;
        int i4 = Objects.hashCode(this.payload) + i2;
        return i4;
    }

    @Override
    public final String toString() {

        Object[] objArr = new Object[2];
        objArr[0] = this.frameType;
        objArr[1] = this.payload;
        String ids = "a;b";
        String[] delimited;
        if (ids.length() == 0) {
            delimited = new String[0];
        } else {
            delimited = ids.split(";");
        }

        Class<Frame> clazz = Frame.class;
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(clazz, builder, "[");
        int index = 0;
        while (index < delimited.length) {
            builder.append(delimited[index]);
            builder.append("=");
            builder.append(objArr[index]);
            if (index != delimited.length - 1) {
                builder.append(", ");
            }
            index++;
        }

        return builder.append("]").toString();
    }

}
