/*
 * A received frame carrying a stream-count limit, marked bidirectional or unidirectional.
 */
package p6;

public record MaxStreamsFrame(
        long maxStreams,
        boolean bidirectional)
        implements ReceivedFrame {
    @Override
    public FrameType type() {
        return FrameType.MaxStreamsFrame;
    }
}
