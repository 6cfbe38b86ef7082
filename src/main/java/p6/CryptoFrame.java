package p6;

/**
 * CRYPTO frame: handshake bytes at an offset of the level's crypto stream.
 */
public final class CryptoFrame implements ReceivedFrame {

    public final long offset;
    public final byte[] data;
    public final int length;

    /**
     * CryptoStream takes offset + length as the frame's end and copies from data, so length must
     * not exceed data.length.
     */
    public CryptoFrame(long offset, byte[] data, int length) {
        this.offset = offset;
        this.data = data;
        this.length = length;
    }

    @Override
    public FrameType type() {
        return FrameType.CryptoFrame;
    }
}
