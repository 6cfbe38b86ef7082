/*
 * Describes a packet ready to send: its level, number, frames and encryption. The default helpers
 * only read the frame array.
 */
package p6;

public interface OutgoingPacket {

    byte[] ZERO_BYTES = {0};

    /**
     * Returns false for an empty frame array; true as soon as any frame has another ordinal.
     */
    static boolean containsAckEliciting(OutgoingPacket outgoingPacket) {
        Frame[] frames = outgoingPacket.getFrames();
        for (Frame frame : frames) {
            // frame types at ordinals 0, 3 and 9 do not elicit an acknowledgement
            int ordinal = frame.frameType.ordinal();
            if (ordinal != 0 && ordinal != 3 && ordinal != 9) {
                return true;
            }
        }
        return false;
    }

    PacketLevel level();

    long getPacketNumber();

    byte[] encrypt(EncryptionKeys encryptionKeys);

    Frame[] getFrames();

    /**
     * Counts only frame payload bytes; header, packet number and encryption overhead are not
     * included.
     */
    default int payloadLength() {
        int length = 0;
        for (Frame frame : getFrames()) {
            length += frame.payload.length;
        }
        return length;
    }

    /**
     * An empty frame array also yields true.
     */
    default boolean onlyAckFrames() {
        boolean all = true;
        for (Frame frame : getFrames()) {
            if (frame.frameType != FrameType.AckFrame) {
                all = false;
                break;
            }
        }
        return all;
    }

    int getPacketNumberLength();
}
