package p6;

/**
 * DATAGRAM frame (RFC 9221, types 0x30/0x31); hasLength is true for 0x31, which carries an explicit
 * length.
 */
public final class DatagramFrame implements ReceivedFrame {

    public final byte[] data;
    public final boolean hasLength;

    /**
     * Type 0x30 has no length field, so its data runs to the end of the packet.
     */
    public DatagramFrame(byte[] data, boolean hasLength) {
        this.data = data;
        this.hasLength = hasLength;
    }

    @Override
    public FrameType type() {
        return FrameType.DatagramFrame;
    }
}
