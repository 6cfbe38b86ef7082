package p6;

/**
 * STREAMS_BLOCKED frame: the peer wants to open more streams than this limit; bidirectional is true
 * for type 0x16.
 */
public record StreamsBlockedFrame(
        int streamLimit,
        boolean bidirectional)
        implements ReceivedFrame {

    /**
     * Both directions share this type, and bidirectional tells them apart.
     */
    @Override
    public FrameType type() {
        return FrameType.StreamsBlockedFrame;
    }
}
