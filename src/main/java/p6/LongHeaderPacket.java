/*
 * Builds and protects one long-header QUIC packet for the Initial or Handshake level from frames
 * the sender has already chosen. The accessors give the level, packet number and frames. encrypt
 * encodes the packet number, assembles the payload, writes the header and passes all of it to
 * PacketCrypto.protectPacket.
 */
package p6;

import java.nio.ByteBuffer;

/**
 * An outgoing Initial or Handshake packet (RFC 9000, section 17.2): first byte, version,
 * destination and source connection ids, for Initial an empty token, the length, then the packet
 * number and the protected payload. The connection speaks QUIC version 1.
 */
public final class LongHeaderPacket extends com.umeng.commonsdk.CompatUtils implements OutgoingPacket {

    public final PacketLevel level;
    public final long packetNumber;
    public final Frame[] frames;
    public final byte[] sourceConnectionId;
    public final byte[] destinationConnectionId;
    public final QuicVersion version = QuicVersion.VERSION_1;

    public LongHeaderPacket(PacketLevel level, long packetNumber, Frame[] frames, byte[] sourceConnectionId,
                            byte[] destinationConnectionId) {
        super(0);
        this.level = level;
        this.packetNumber = packetNumber;
        this.frames = frames;
        this.sourceConnectionId = sourceConnectionId;
        this.destinationConnectionId = destinationConnectionId;
    }

    @Override
    public PacketLevel level() {
        return level;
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
        return PacketCrypto.encodePacketNumber(packetNumber).length;
    }

    @Override
    public byte[] encrypt(EncryptionKeys encryptionKeys) {
        byte[] encodedPn = PacketCrypto.encodePacketNumber(packetNumber);
        byte[] payload = PacketCrypto.assemblePayload(frames, encodedPn.length);
        // Long packet types: Initial 0 and Handshake 2 in version 1, 1 and 3 in version 2.
        int type = level == PacketLevel.Initial ? 0 : 2;
        if (version.isVersion2()) {
            type++;
        }
        // 0xc0 sets the long-header form and fixed bits, the type sits in bits 4 and 5, and
        // applyPnLengthBits adds the packet-number length bits; Initial starts from 0xc0 and
        // Handshake from 0xe0.
        byte first = PacketCrypto.applyPnLengthBits(packetNumber, (byte) (0xc0 | (type << 4)));
        // The length field covers the packet number, the payload and the 16-byte AEAD tag: a
        // 1-byte packet number and a 100-byte payload give 117.
        long length = encodedPn.length + payload.length + 16;
        // 7 bytes are the first byte, the 4-byte version and the two id-length bytes; the extra 1
        // holds the Initial token length and stays unused for Handshake.
        ByteBuffer header = ByteBuffer.allocate(7 + destinationConnectionId.length + sourceConnectionId.length
                + 1 + VarIntCodec.encodedLength(length) + encodedPn.length);
        header.put(first);
        header.putInt(version.value);
        header.put((byte) destinationConnectionId.length);
        header.put(destinationConnectionId);
        header.put((byte) sourceConnectionId.length);
        header.put(sourceConnectionId);
        if (level == PacketLevel.Initial) {
            // no token
            VarIntCodec.writeInt(0, header);
        }
        VarIntCodec.writeLong(header, length);
        header.put(encodedPn);
        // Only the bytes actually written are kept, which drops the spare token byte in Handshake
        // packets.
        byte[] headerBytes = new byte[header.position()];
        header.flip();
        header.get(headerBytes);
        return PacketCrypto.protectPacket(headerBytes, encodedPn.length, payload, encryptionKeys, packetNumber);
    }
}
