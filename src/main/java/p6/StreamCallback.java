package p6;

import java.util.function.Consumer;

/**
 * Sends a lost frame of the stream again: kind 0 a MAX_STREAM_DATA (not once the stream is
 * closing), kind 1 the RESET_STREAM.
 */
public final class StreamCallback implements Consumer {

    public final QuicStream stream;
    public final int kind;

    public StreamCallback(QuicStream stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public void accept(Object frame) {
        // A MAX_STREAM_DATA is dropped once the stream is closing, while a RESET_STREAM is always
        // resent.
        if (kind == 0 && stream.closing.get()) {
            return;
        }
        // Passing this callback means a second loss resends the frame again.
        stream.sender.enqueueAll((Frame) frame, this);
    }
}
