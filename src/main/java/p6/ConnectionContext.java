/*
 * Encodes and decodes the QUIC transport parameters TLS extension, through which each side sends
 * its TransportConfig. getBytes writes each parameter as id, length and value through putInt or
 * putBytes, then wraps the list in a 2-byte type and a 2-byte length. parse reads that layout
 * back, starting from defaults for parameters the peer leaves out, and clamps numbers to int range
 * before building a TransportConfig. CryptoStream's message parser calls parse, and
 * ConnectionCallbacks reads the resulting config.
 */
package p6;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import tech.kwik.agent15.alert.DecodeErrorException;
import tech.kwik.agent15.extension.Extension;

/**
 * The QUIC transport_parameters TLS extension (type 0x39, RFC 9000 section 18): sent with our
 * TransportConfig, and parsed from the peer's EncryptedExtensions into a TransportConfig (absent
 * parameters get their RFC defaults).
 */
public final class ConnectionContext extends Extension {

    /**
     * CryptoStream's parser checks an extension's first two bytes against this type before calling
     * parse.
     */
    public static final int EXTENSION_TYPE = 0x39;

    public final QuicVersion version;
    public final TransportConfig config;
    /**
     * The side that sends these parameters; only a server's list carries the original destination
     * id, the reset token and the retry source id.
     */
    public final Perspective perspective;

    public ConnectionContext(QuicVersion version, TransportConfig config, Perspective perspective) {
        this.version = version;
        this.config = config;
        this.perspective = perspective;
    }

    @Override
    public byte[] getBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransportConfig c = config;
        if (perspective == Perspective.Server && c.originalDcid() != null) {
            putBytes(out, 0x00, c.originalDcid());
        }
        putInt(out, 0x01, c.idleTimeout());
        if (perspective == Perspective.Server && c.token() != null) {
            putBytes(out, 0x02, c.token());
        }
        putInt(out, 0x03, c.maxPacketSize());
        putInt(out, 0x04, c.initialMaxData());
        putInt(out, 0x05, c.initialMaxStreamDataBidiLocal());
        putInt(out, 0x06, c.initialMaxStreamDataBidiRemote());
        putInt(out, 0x07, c.initialMaxStreamDataUni());
        putInt(out, 0x08, c.initialMaxStreamsBidi());
        putInt(out, 0x09, c.initialMaxStreamsUni());
        putInt(out, 0x0a, c.ackDelayExponent());
        putInt(out, 0x0b, c.maxAckDelay());
        // Disabling migration is a flag: present with an empty value means true, and absent means
        // false.
        if (c.disableMigration()) {
            putBytes(out, 0x0c, new byte[0]);
        }
        putInt(out, 0x0e, c.activeConnectionIdLimit());
        if (c.initialScid() != null) {
            putBytes(out, 0x0f, c.initialScid());
        }
        if (perspective == Perspective.Server && c.retrySourceCid() != null) {
            putBytes(out, 0x10, c.retrySourceCid());
        }
        if (c.sentRanges() != null) {
            // version_information (RFC 9368): the chosen version, then the available ones
            VersionNegotiator negotiator = c.sentRanges();
            // The chosen version comes first, then every available one, 4 bytes each, so two
            // available versions make a 12-byte value.
            ByteBuffer versions = ByteBuffer.allocate(4 + 4 * negotiator.ranges().length);
            versions.putInt(negotiator.firstRange().value);
            for (QuicVersion available : negotiator.ranges()) {
                versions.putInt(available.value);
            }
            putBytes(out, 0x11, versions.array());
        }
        if (c.maxDatagramSize() > 0) {
            putInt(out, 0x20, c.maxDatagramSize());
        }
        byte[] parameters = out.toByteArray();
        // Extension header: 2-byte type and 2-byte length of the parameter list, so the result is
        // 4 bytes longer than the parameters.
        ByteBuffer buffer = ByteBuffer.allocate(4 + parameters.length);
        buffer.putShort((short) EXTENSION_TYPE);
        buffer.putShort((short) parameters.length);
        buffer.put(parameters);
        return buffer.array();
    }

    /**
     * A numeric parameter is written as a variable-length integer, with the buffer sized by
     * encodedLength, and is then framed like any byte value.
     */
    private static void putInt(ByteArrayOutputStream out, int id, long value) {
        ByteBuffer encoded = ByteBuffer.allocate(VarIntCodec.encodedLength(value));
        VarIntCodec.writeLong(encoded, value);
        putBytes(out, id, encoded.array());
    }

    /**
     * Writes the parameter id and the value length as variable-length integers, then the raw
     * value; an empty array writes only the two integers.
     */
    private static void putBytes(ByteArrayOutputStream out, int id, byte[] value) {
        ByteBuffer header = ByteBuffer.allocate(VarIntCodec.encodedLength(id) + VarIntCodec.encodedLength(value.length));
        VarIntCodec.writeInt(id, header);
        VarIntCodec.writeInt(value.length, header);
        out.write(header.array(), 0, header.array().length);
        out.write(value, 0, value.length);
    }

    /**
     * Parses the extension at the buffer's position (type and length included), as sent by a peer
     * with the given perspective.
     */
    public static ConnectionContext parse(ByteBuffer buffer, QuicVersion version, Perspective perspective)
            throws DecodeErrorException {
        try {
            // Masked to unsigned, so a type or length above 0x7fff is not read as negative.
            int type = buffer.getShort() & 0xffff;
            int length = buffer.getShort() & 0xffff;
            // A wrong type or a length past the buffer's end is a decode error before any
            // parameter is read.
            if (type != EXTENSION_TYPE || length > buffer.remaining()) {
                throw new DecodeErrorException("invalid transport parameters extension");
            }
            int end = buffer.position() + length;
            byte[] originalDcid = null, initialScid = null, retryScid = null, resetToken = null;
            // The starting values are what the peer implies by leaving a parameter out; a zero
            // means no limit was granted or the feature is absent.
            long idleTimeout = 0, maxPacketSize = 65527, maxData = 0, bidiLocal = 0, bidiRemote = 0, uni = 0;
            long streamsBidi = 0, streamsUni = 0, ackDelayExponent = 3, maxAckDelay = 25, cidLimit = 2, datagramSize = 0;
            boolean disableMigration = false;
            while (buffer.position() < end) {
                long id = VarIntCodec.readLong(buffer);
                int size = VarIntCodec.readInt(buffer);
                // A value may not run past the extension's end, so a bad size cannot make the loop
                // read into the data that follows.
                if (size > end - buffer.position()) {
                    throw new DecodeErrorException("invalid transport parameter length");
                }
                // The value's end is fixed before the switch so that the position can be reset to
                // it afterwards.
                int valueEnd = buffer.position() + size;
                switch ((int) id) {
                    case 0x00 -> originalDcid = bytes(buffer, size);
                    case 0x01 -> idleTimeout = VarIntCodec.readLong(buffer);
                    case 0x02 -> resetToken = bytes(buffer, size);
                    case 0x03 -> maxPacketSize = VarIntCodec.readLong(buffer);
                    case 0x04 -> maxData = VarIntCodec.readLong(buffer);
                    case 0x05 -> bidiLocal = VarIntCodec.readLong(buffer);
                    case 0x06 -> bidiRemote = VarIntCodec.readLong(buffer);
                    case 0x07 -> uni = VarIntCodec.readLong(buffer);
                    case 0x08 -> streamsBidi = VarIntCodec.readLong(buffer);
                    case 0x09 -> streamsUni = VarIntCodec.readLong(buffer);
                    case 0x0a -> ackDelayExponent = VarIntCodec.readLong(buffer);
                    case 0x0b -> maxAckDelay = VarIntCodec.readLong(buffer);
                    case 0x0c -> disableMigration = true;
                    case 0x0e -> cidLimit = VarIntCodec.readLong(buffer);
                    case 0x0f -> initialScid = bytes(buffer, size);
                    case 0x10 -> retryScid = bytes(buffer, size);
                    case 0x20 -> datagramSize = VarIntCodec.readLong(buffer);
                    default -> {
                        // unknown and unused parameters (preferred_address, version_information, ...) are skipped
                    }
                }
                // Moving to valueEnd skips unknown parameters, the flag's empty value and any
                // bytes a case did not consume, so the next id is read at the right place.
                buffer.position(valueEnd);
            }
            // Values are clamped to int: 2^40 becomes Integer.MAX_VALUE, 2147483647, while
            // anything already in int range passes unchanged.
            TransportConfig config = new TransportConfig(null, null, resetToken,
                    clamp(maxData), clamp(bidiLocal), clamp(bidiRemote), clamp(uni),
                    clamp(streamsBidi), clamp(streamsUni), clamp(idleTimeout), clamp(maxPacketSize),
                    clamp(ackDelayExponent), clamp(maxAckDelay), clamp(cidLimit),
                    originalDcid, initialScid, retryScid, disableMigration, clamp(datagramSize), 16);
            return new ConnectionContext(version, config, perspective);
        } catch (RuntimeException e) {
            throw new DecodeErrorException("invalid transport parameters: " + e);
        }
    }

    private static byte[] bytes(ByteBuffer buffer, int size) {
        byte[] value = new byte[size];
        buffer.get(value);
        return value;
    }

    private static int clamp(long value) {
        return (int) Math.min(value, Integer.MAX_VALUE);
    }
}
