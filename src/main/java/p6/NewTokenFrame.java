package p6;

/**
 * NEW_TOKEN frame: an address validation token for a later connection.
 */
public record NewTokenFrame(
        byte[] token)
        implements ReceivedFrame {

    /**
     * The record keeps the token array itself, so record equality compares it by reference.
     */
    @Override
    public FrameType type() {
        return FrameType.NewTokenFrame;
    }
}
