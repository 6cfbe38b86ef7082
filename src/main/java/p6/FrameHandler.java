/*
 * Consumes frames for one QuicStream in one of two modes chosen by kind. Mode 0 puts each frame at
 * the front of the stream's sender queue unless the stream is closing. Every other mode watches
 * stream frames for a flag in the first payload byte and then releases the stream's finishLatch.
 */
package p6;

import java.util.function.Consumer;

public final class FrameHandler implements Consumer {

    public final int kind;
    public final QuicStream stream;

    public FrameHandler(QuicStream quicStream, int kind) {
        this.kind = kind;
        this.stream = quicStream;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                Frame frame = (Frame) obj;
                QuicStream quicStream = this.stream;
                // Frames that arrive after closing is set are dropped without error.
                if (!quicStream.closing.get()) {
                    quicStream.sender.enqueueFirst(frame, quicStream.readerTask, quicStream.writerTask);
                    String.valueOf(frame);
                    return;
                }
                return;
            default:
                Frame frame2 = (Frame) obj;
                // Counts down only for a StreamFrame with a non-empty payload whose first byte has
                // its lowest bit set; for example, a first byte of 0x03 counts and 0x02 does not.
                if (frame2.frameType == FrameType.StreamFrame && frame2.payload.length > 0 && (frame2.payload[0] & 1) == 1) {
                    this.stream.finishLatch.countDown();
                    return;
                }
                return;
        }
    }
}
