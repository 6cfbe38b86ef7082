package p6;

/**
 * DATA_BLOCKED frame: the peer is blocked at this connection-level data limit.
 */
public record DataBlockedFrame(
        long dataLimit)
        implements ReceivedFrame {

    /**
     * The record does no checking; any dataLimit read is kept as it is.
     */
    @Override
    public FrameType type() {
        return FrameType.DataBlockedFrame;
    }
}
