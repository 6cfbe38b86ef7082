package p6;

/**
 * View of a received packet: its keys, frames, packet number and whether it was decrypted with the
 * next key generation (isAckEliciting; getAeadContext then returns those keys).
 */
public interface ReceivedPacket {
    EncryptionKeys getAeadContext();

    boolean isAckEliciting();

    Frame2[] getFrames();

    long getPacketNumber();

    PacketHeader getAckInfo();
}
