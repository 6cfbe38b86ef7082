package p6;

/**
 * View of a received packet: its keys, frames, packet number and whether it was decrypted with the
 * next key generation (hasUpdatedKeys; getUpdatedKeys then returns those keys).
 */
public interface ReceivedPacket {
    EncryptionKeys getUpdatedKeys();

    boolean hasUpdatedKeys();

    ReceivedFrame[] getFrames();

    long getPacketNumber();

    PacketHeader getHeader();
}
