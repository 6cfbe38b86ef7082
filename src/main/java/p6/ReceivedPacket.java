package p6;

/**
 * View of a received packet: its keys, frames, packet number and whether it needs an
 * acknowledgement.
 */
public interface ReceivedPacket {
    EncryptionKeys getAeadContext();

    boolean isAckEliciting();

    Frame2[] getFrames();

    long getPacketNumber();

    PacketHeader getAckInfo();
}
