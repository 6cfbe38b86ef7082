package p6;

/**
 * The bidirectional flag selects which stream kind the limit covers.
 */
public record MaxStreamsFrame(
        long maxStreams,
        boolean bidirectional)
        implements Frame2 {
    @Override
    public FrameType type() {
        return FrameType.MaxStreamsFrame;
    }
}
