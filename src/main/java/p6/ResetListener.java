package p6;

import java.nio.ByteBuffer;
import java.util.function.Function;

/**
 * Supplies the RESET_STREAM frame of a stream: its id, its reset code and the number of bytes
 * sent when the reset was asked for (the final size).
 */
public final class ResetListener implements Function {

    public final QuicStream stream;
    public final int kind;
    public final long finalSize;

    public ResetListener(QuicStream stream, int kind) {
        this.stream = stream;
        this.kind = kind;
        // The final size is fixed once, at construction, so bytes sent later do not change it. The
        // max keeps it non-negative.
        this.finalSize = Math.max(stream.sendState.sent, 0L);
    }

    @Override
    public Object apply(Object maxSize) {
        // The reset code is read when the frame is built, so a code set after construction is the
        // one sent.
        long code = stream.resetCode;
        ByteBuffer buffer = ByteBuffer.allocate(1 + VarIntCodec.encodedLength(stream.streamId)
                + VarIntCodec.encodedLength(code) + VarIntCodec.encodedLength(finalSize));
        buffer.put((byte) 0x04);
        VarIntCodec.writeInt(stream.streamId, buffer);
        VarIntCodec.writeLong(buffer, code);
        VarIntCodec.writeLong(buffer, finalSize);
        return new Frame(FrameType.ResetStreamFrame, buffer.array());
    }
}
