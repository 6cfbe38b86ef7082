/*
 * Provides byte helpers for protobuf messages. concat joins arrays with an int overflow guard. The
 * serializers write a message length-delimited, optionally preceded by protocol names as
 * varint-prefixed, newline-terminated strings. varintSize and writeVarint produce those unsigned
 * varint prefixes. Serialization failures are rethrown as IllegalStateException.
 */
package app.encoding;

import net.lanvirel.tls.Protocol;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import com.google.protobuf.MessageLite;

public interface ProtoEncoding {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final X509Certificate[] EMPTY_CERTS = new X509Certificate[0];

    static byte[] concat(byte[]... arrays) {
        int total = 0;
        for (byte[] array : arrays) {
            // Comparing against MAX_VALUE minus the length avoids computing a sum that would
            // overflow int.
            if (total <= Integer.MAX_VALUE - array.length) {
                total += array.length;
            } else {
                throw new IllegalStateException("exceeded size limit");
            }
        }
        byte[] result = new byte[total];
        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * The message comes first and the condition second.
     */
    static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static byte[] serialize(MessageLite messageSerializer) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Messages on a stream are prefixed with their varint length, like the protocol lines.
            messageSerializer.writeDelimitedTo(byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return byteArray;
        } catch (Throwable th) {
            throw new IllegalStateException(th);
        }
    }

    public static byte[] serializeWithStrings(MessageLite streamSerializer, Protocol... protocolArr) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (Protocol protocol : protocolArr) {
                byte[] bytes = protocol.name.getBytes(StandardCharsets.UTF_8);
                // The length counts the newline written after the name. For example, a 2-byte name
                // gives length 3, written as prefix byte 0x03, then the two bytes, then 0x0A.
                int length = bytes.length + 1;
                // The buffer is sized exactly, so array() holds only the varint.
                ByteBuffer allocate = ByteBuffer.allocate(varintSize(length));
                writeVarint(length, allocate);
                byteArrayOutputStream.write(allocate.array());
                byteArrayOutputStream.write(bytes);
                byteArrayOutputStream.write(10);
            }
            streamSerializer.writeDelimitedTo(byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
            return byteArray;
        } catch (Throwable th) {
            throw new IllegalStateException(th);
        }
    }

    /**
     * Counts the 7-bit groups of i treated as unsigned: 0 and 127 give 1, 300 gives 2, and any
     * negative value gives 5.
     */
    static int varintSize(int i) {
        int i2 = 0;
        while (true) {
            i >>>= 7;
            if (i == 0) {
                return i2 + 1;
            }
            i2++;
        }
    }

    /**
     * Writes the low 7 bits first and sets the high bit on every byte except the last, so 300
     * becomes 0xAC 0x02. The buffer needs varintSize(i) free bytes.
     */
    static void writeVarint(int i, ByteBuffer byteBuffer) {
        while (true) {
            int i2 = i;
            i >>>= 7;
            if (i != 0) {
                byteBuffer.put((byte) ((i2 & 127) | 128));
            } else {
                byteBuffer.put((byte) (i2 & 127));
                return;
            }
        }
    }
}
