// Stand-in peer (stubs/peer): a stand-in for the real peer the app talks to, for runs and tests on this machine only.
package stubs.peer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in peer (stubs/peer), for runs and tests on this machine only: a few lines of protobuf and
 * varint wire encoding, enough for the messages the stand-in peer writes (PublicKey, identify,
 * merkledag PBNode/PBLink, UnixFS Data) and for the unsigned-varint length prefixes of stream
 * messages.
 */
final class ProtoWriter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    ProtoWriter varint(int field, long value) {
        writeVarint(out, (long) field << 3);
        writeVarint(out, value);
        return this;
    }

    ProtoWriter bytes(int field, byte[] value) {
        writeVarint(out, ((long) field << 3) | 2);
        writeVarint(out, value.length);
        out.writeBytes(value);
        return this;
    }

    ProtoWriter string(int field, String value) {
        return bytes(field, value.getBytes(StandardCharsets.UTF_8));
    }

    byte[] toByteArray() {
        return out.toByteArray();
    }

    static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    /** An unsigned-varint length prefix followed by the message. */
    static byte[] lengthPrefixed(byte[] message) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(message.length + 5);
        writeVarint(buffer, message.length);
        buffer.writeBytes(message);
        return buffer.toByteArray();
    }

    static void writeMessage(OutputStream stream, byte[] message) throws IOException {
        stream.write(lengthPrefixed(message));
        stream.flush();
    }

    /** One length-prefixed message; null at the end of the stream before its first byte. */
    static byte[] readMessage(InputStream stream, int limit) throws IOException {
        long length = 0;
        int shift = 0;
        while (true) {
            int b = stream.read();
            if (b < 0) {
                if (shift == 0) {
                    return null;
                }
                throw new IOException("stream ended inside a length prefix");
            }
            length |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
            shift += 7;
            if (shift > 35) {
                throw new IOException("length prefix too long");
            }
        }
        if (length > limit) {
            throw new IOException("message of " + length + " bytes is over the limit " + limit);
        }
        byte[] message = stream.readNBytes((int) length);
        if (message.length != length) {
            throw new IOException("stream ended inside a message");
        }
        return message;
    }

    /** Reads a varint from data at pos[0], advancing pos[0]; -1 when data ends inside it. */
    static long readVarint(byte[] data, int[] pos) {
        long value = 0;
        int shift = 0;
        while (pos[0] < data.length && shift <= 63) {
            int b = data[pos[0]++] & 0xFF;
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            shift += 7;
        }
        // Truncated input, or a varint longer than ten bytes, gives -1 here, where protobuf's
        // CodedInputStream throws InvalidProtocolBufferException.
        return -1;
    }
}
