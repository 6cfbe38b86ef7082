/*
 * Tests the p6 QUIC packet layer with no sockets. Initial key derivation is checked against the
 * published version 1 and version 2 vectors. Initial packets are encrypted and parsed back through
 * PacketReader, and Initial padding is checked. Individual frame parsers and the variable-length
 * integer codec are fed hand-built bytes. Every test derives keys from the same connection id and
 * salts, and decryptAppPacket wraps a raw frame payload in a short-header packet so the frame
 * parsers can be reached through the normal unprotect path.
 */
package p6;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.util.HexFormat;
import org.junit.Test;

/**
 * The QUIC packet layer against the RFC 9001 / RFC 9369 test vectors, and the frame parsers.
 */
public class PacketLayerTest {

    private static final HexFormat HEX = HexFormat.of();
    /**
     * The client's destination connection id from the vectors. Every test derives its Initial
     * secret from it.
     */
    private static final byte[] DCID = HEX.parseHex("8394c8f03e515708");
    private static final byte[] V1_SALT = HEX.parseHex("38762cf7f55934b34d179ae6a4c80cadccbb7f0a");
    /**
     * QUIC version 2 has its own Initial salt, so the same connection id gives a different secret.
     */
    private static final byte[] V2_SALT = HEX.parseHex("0dede3def700a6db819381be6e269dcbf9bd2ed9");

    @Test
    public void initialKeysMatchRfc9001AppendixA1() {
        // The Initial secret comes from HKDF-Extract over the connection id with the version salt.
        // The client and server keys and IVs are then expanded from it.
        byte[] initialSecret = EncryptionKeys.initialSecret(V1_SALT, DCID);
        assertArrayEquals(HEX.parseHex("7dbbd8c0d6c19c2593b05ffb85136d5dd6b0227f2edd5e227a2e597b43e8c718"), initialSecret);
        EncryptionKeys client = EncryptionKeys.fromInitialSecret(QuicVersion.VERSION_1, initialSecret, Perspective.Client);
        assertArrayEquals(HEX.parseHex("1f369613dd76d5467730efcbe3b1a22d"), client.key.getEncoded());
        assertArrayEquals(HEX.parseHex("fa044b2f42a3fd3b46fb255c"), client.iv);
        // Header protection uses the first five bytes of the mask: one for the first header byte
        // and up to four for the packet number.
        byte[] mask = PacketCrypto.headerProtectionMask(HEX.parseHex("d1b1c98dd7689fb8ec11d242b123dc9b"), 4, client);
        assertArrayEquals(HEX.parseHex("437b9aec36"), java.util.Arrays.copyOf(mask, 5));
        EncryptionKeys server = EncryptionKeys.fromInitialSecret(QuicVersion.VERSION_1, initialSecret, Perspective.Server);
        assertArrayEquals(HEX.parseHex("cf3a5331653c364c88f0f379b6067e37"), server.key.getEncoded());
        assertArrayEquals(HEX.parseHex("0ac1493ca1905853b0bba03e"), server.iv);
    }

    @Test
    public void version2KeysMatchRfc9369AppendixA1() {
        assertEquals(0x6b3343cf, QuicVersion.VERSION_2.value);
        byte[] initialSecret = EncryptionKeys.initialSecret(V2_SALT, DCID);
        // Version 2 also changes the labels used to expand the keys, so the version passed here
        // must match the salt for the expected key and IV to come out.
        EncryptionKeys client = EncryptionKeys.fromInitialSecret(QuicVersion.VERSION_2, initialSecret, Perspective.Client);
        assertArrayEquals(HEX.parseHex("8b1a0bc121284290a29e0971b5cd045d"), client.key.getEncoded());
        assertArrayEquals(HEX.parseHex("91f73e2351d8fa91660e909f"), client.iv);
    }

    @Test
    public void initialPacketRoundTrips() throws Exception {
        EncryptionKeys keys = EncryptionKeys.fromInitialSecret(QuicVersion.VERSION_1,
                EncryptionKeys.initialSecret(V1_SALT, DCID), Perspective.Client);
        Frame crypto = new Frame(FrameType.CryptoFrame, HEX.parseHex("060040050102030405"));
        // The three numbers need one, two and three bytes in full form. Each is unprotected with
        // pn - 1 as the largest packet number seen so far, which is what packet number recovery
        // expands against.
        for (long pn : new long[]{0, 300, 70000}) {
            LongHeaderPacket packet = new LongHeaderPacket(PacketLevel.Initial, pn,
                    new Frame[]{crypto, Frame.PING_FRAME}, HEX.parseHex("0102"), DCID);
            ByteBuffer buffer = ByteBuffer.wrap(packet.encrypt(keys));
            byte first = buffer.get();
            // In a long header the first byte is followed by the 4-byte version, which must be 1.
            assertEquals(1, buffer.getInt());
            PacketHeader header = PacketReader.parseInitialHeader(buffer, first, 0, QuicVersion.VERSION_1);
            assertArrayEquals(DCID, header.destinationConnectionId);
            // The varint after the header is the Length field, which covers the packet number and
            // the protected payload.
            ReceivedPacket received = PacketReader.unprotectPacket(header, buffer, VarIntCodec.readInt(buffer), keys, pn - 1, 8);
            assertEquals(pn, received.getPacketNumber());
            CryptoFrame cryptoFrame = (CryptoFrame) received.getFrames()[0];
            assertArrayEquals(HEX.parseHex("0102030405"), cryptoFrame.data);
            assertEquals(FrameType.PingFrame, received.getFrames()[1].type());
            // Nothing may be left after the packet, so the Length field must cover exactly the
            // encrypted rest.
            assertEquals(0, buffer.remaining());
        }
    }

    @Test
    public void initialPacketsArePaddedTo1200Bytes() {
        // The builder starts with packet number 0 and empty lists, and it gets the same connection
        // ids as the round-trip test.
        PacketBuilder builder = new PacketBuilder(PacketLevel.Initial, new java.util.ArrayList(), new java.util.ArrayList(),
                new java.util.ArrayList(), 0, HEX.parseHex("0102"), DCID);
        builder.addFrame(Frame.PING_FRAME, Noops.NO_OP, Noops.NO_OP);
        PacketNumberSpace.finish(builder);
        OutgoingPacket packet = PacketNumberSpace.toPacket(builder);
        EncryptionKeys keys = EncryptionKeys.fromInitialSecret(QuicVersion.VERSION_1,
                EncryptionKeys.initialSecret(V1_SALT, DCID), Perspective.Client);
        // Clients must send Initial packets of at least 1200 bytes. finish is expected to pad a
        // single PING frame up to that size.
        assertTrue(packet.encrypt(keys).length >= 1200);
        // Any padding frame added must come with a matching consumer, so the two lists stay the
        // same length.
        assertEquals(builder.frames().size(), builder.frameConsumers().size());
    }

    @Test
    public void resetStreamAndStopSendingParseToTheirOwnClasses() throws Exception {
        // RESET_STREAM 0x04: stream 4, error 7, final size 100; STOP_SENDING 0x05: stream 8, error 9
        byte[] payload = HEX.parseHex("040407" + "4064" + "050809");
        // The bytes are carried as one frame's payload, and the receiver parses them into two
        // frames of their own types.
        ReceivedPacket packet = decryptAppPacket(payload);
        ResetStreamFrame reset = (ResetStreamFrame) packet.getFrames()[0];
        assertEquals(FrameType.ResetStreamFrame, reset.type());
        assertEquals(4, reset.streamId);
        assertEquals(7, reset.errorCode);
        assertEquals(100, reset.finalSize);
        StopSendingFrame stop = (StopSendingFrame) packet.getFrames()[1];
        assertEquals(FrameType.StopSendingFrame, stop.type());
        assertEquals(8, stop.streamId);
        assertEquals(9, stop.errorCode);
    }

    @Test
    public void ackRangesComeOutAsLargestSmallestPairs() {
        // Builds an ACK frame: largest 20, delay 125, one extra range, first range 2, then gap 3
        // and length 4. The leading type byte is read off again before parsing.
        ByteBuffer buffer = ByteBuffer.allocate(16);
        buffer.put((byte) 0x02);
        VarIntCodec.writeLong(buffer, 20);
        VarIntCodec.writeLong(buffer, 125);
        VarIntCodec.writeInt(1, buffer);
        VarIntCodec.writeLong(buffer, 2);
        VarIntCodec.writeLong(buffer, 3);
        VarIntCodec.writeLong(buffer, 4);
        buffer.flip();
        buffer.get();
        AckFrame ack = ReceivedFrame.parseAck(8, buffer);
        // The first range covers 20 down to 20 - 2 = 18. The next largest is 18 - 3 - 2 = 13, and
        // its smallest is 13 - 4 = 9.
        assertArrayEquals(new long[]{20, 18, 13, 9}, ack.ackRanges);
        assertEquals(20, ack.largestAcked);
        // The raw delay of 125 comes out as 1 when parsed with the 8 passed to parseAck.
        assertEquals(1, ack.ackDelay);
    }

    @Test
    public void varIntsMatchRfc9000Examples() {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        // The two top bits of the first byte give the length: 11 means 8 bytes, 10 means 4, 01
        // means 2 and 00 means 1. For example, 0x7bbd drops to 0x3bbd = 15293, and 0x25 is 37.
        VarIntCodec.writeLong(buffer, 151288809941952652L);
        assertArrayEquals(HEX.parseHex("c2197c5eff14e88c"), buffer.array());
        assertEquals(494878333L, VarIntCodec.readLong(ByteBuffer.wrap(HEX.parseHex("9d7f3e7d"))));
        assertEquals(15293, VarIntCodec.readLong(ByteBuffer.wrap(HEX.parseHex("7bbd"))));
        assertEquals(37, VarIntCodec.readLong(ByteBuffer.wrap(HEX.parseHex("25"))));
    }

    @Test
    public void connectionCloseKeepsTheTlsAlert() throws Exception {
        // A TLS-level failure is reported as a transport CONNECTION_CLOSE with CRYPTO_ERROR.
        Frame close = Frame.connectionClose(new TransportError(TransportErrorCode.CRYPTO_ERROR, "bad"));
        ByteBuffer buffer = ByteBuffer.wrap(close.payload);
        byte type = buffer.get();
        ConnectionCloseFrame frame = ReceivedFrame.parseConnectionClose(type, buffer);
        // 0x1c is the transport-level close frame type, as opposed to 0x1d for the application
        // level. 0x100 is the start of the range reserved for TLS alerts.
        assertEquals(0x1c, frame.frameType);
        assertEquals(0x100, frame.applicationError);
        assertEquals(0, frame.transportError);
        assertArrayEquals("bad".getBytes(), frame.reason);
    }

    /**
     * Builds a short-header packet numbered 5 around the payload and encrypts it with the server's
     * Initial keys. It then parses that packet back with a hand-built App header.
     */
    private static ReceivedPacket decryptAppPacket(byte[] payload) throws Exception {
        EncryptionKeys keys = EncryptionKeys.fromInitialSecret(QuicVersion.VERSION_1,
                EncryptionKeys.initialSecret(V1_SALT, DCID), Perspective.Server);
        ShortHeaderPacket packet = new ShortHeaderPacket(5, new Frame[]{new Frame(FrameType.PingFrame, payload)}, DCID);
        ByteBuffer buffer = ByteBuffer.wrap(packet.encrypt(keys));
        byte first = buffer.get();
        // A short header has no length field for the connection id, so the reader must already
        // know the id's length.
        byte[] dcid = new byte[DCID.length];
        buffer.get(dcid);
        PacketHeader header = new PacketHeader(PacketLevel.App, QuicVersion.VERSION_1, first, 0, dcid, null, null);
        // Short-header packets run to the end of the datagram, so the remaining bytes are the
        // length. 4 is the largest packet number seen before packet 5.
        return PacketReader.unprotectPacket(header, buffer, buffer.remaining(), keys, 4, 8);
    }
}
