package p6;

import java.nio.ByteBuffer;

/**
 * An outgoing 1-RTT (App level) packet (RFC 9000, section 17.3): first byte with the key phase
 * of the keys used, destination connection id, packet number and the protected payload.
 */
public final class ShortHeaderPacket extends com.umeng.commonsdk.CompatUtils implements OutgoingPacket {

    public final long packetNumber;
    public final Frame[] frames;
    public final byte[] destinationConnectionId;

    public ShortHeaderPacket(long packetNumber, Frame[] frames, byte[] destinationConnectionId) {
        super(0);
        this.packetNumber = packetNumber;
        this.frames = frames;
        this.destinationConnectionId = destinationConnectionId;
    }

    @Override
    public PacketLevel level() {
        return PacketLevel.App;
    }

    @Override
    public long getPacketNumber() {
        return packetNumber;
    }

    @Override
    public Frame[] getFrames() {
        return frames;
    }

    @Override
    public int getPacketNumberLength() {
        // This uses the same encoding as encrypt, so the length reported matches the header
        // written.
        return PacketCrypto.encodePacketNumber(packetNumber).length;
    }

    @Override
    public byte[] encrypt(EncryptionKeys encryptionKeys) {
        byte[] encodedPn = PacketCrypto.encodePacketNumber(packetNumber);
        byte[] payload = PacketCrypto.assemblePayload(frames, encodedPn.length);
        // fixed bit 0x40, key phase bit 0x04 from the key generation
        byte first = PacketCrypto.applyPnLengthBits(packetNumber,
                (byte) (0x40 | ((encryptionKeys.generation % 2) << 2)));
        // A short header has no connection id length byte, so the peer must already know that
        // length.
        ByteBuffer header = ByteBuffer.allocate(1 + destinationConnectionId.length + encodedPn.length);
        header.put(first);
        header.put(destinationConnectionId);
        header.put(encodedPn);
        // The packet number length is passed so protection can find where the number ends.
        return PacketCrypto.protectPacket(header.array(), encodedPn.length, payload, encryptionKeys, packetNumber);
    }
}
