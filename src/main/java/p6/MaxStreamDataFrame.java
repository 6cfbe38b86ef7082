/*
 * A received frame carrying the data limit for one stream id.
 */
package p6;

public record MaxStreamDataFrame(
        int streamId,
        long maxStreamData)
        implements ReceivedFrame {

    @Override
    public FrameType type() {
        return FrameType.MaxStreamDataFrame;
    }
}
