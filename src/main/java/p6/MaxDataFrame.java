package p6;

/**
 * Holds the maxData limit; type() always reports FrameType.MaxDataFrame.
 */
public record MaxDataFrame(
        long maxData)
        implements Frame2 {
    @Override
    public FrameType type() {
        return FrameType.MaxDataFrame;
    }
}
