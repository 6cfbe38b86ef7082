/*
 * A received frame carrying a connection-wide data limit.
 */
package p6;

public record MaxDataFrame(
        long maxData)
        implements ReceivedFrame {
    @Override
    public FrameType type() {
        return FrameType.MaxDataFrame;
    }
}
