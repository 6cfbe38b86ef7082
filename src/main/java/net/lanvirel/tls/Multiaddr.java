/*
 * Describes a peer by its PeerId, raw IP bytes and port, and turns the address and port into a
 * byte sequence of varint-coded parts. Equality and hashing cover all three fields, and the
 * address is compared by content.
 */
package net.lanvirel.tls;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

/**
 * A peer with an IP address and a port, which can be encoded to bytes.
 */
public final class Multiaddr extends com.umeng.commonsdk.CompatUtils implements Serializable {
    public final PeerId peerId;
    /**
     * Stored as given, not copied, so later changes to the caller's array change this object's
     * bytes, equality and hash.
     */
    public final byte[] address;
    public final int port;

    /**
     * address must be 4 or 16 bytes long; toBytes writes it under the code its length gives.
     */
    public Multiaddr(PeerId peerId, byte[] address, int port) {
        super(0);
        this.peerId = peerId;
        this.address = address;
        this.port = port;
    }

    public byte[] toBytes() {
        byte[] address = this.address;
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            // each part is written as a varint code followed by its value
            if (address.length == 4) {
                // The array size (38 - numberOfLeadingZeros(v)) / 7 is the varint byte count; for
                // 4 it is (38 - 29) / 7 = 1 byte.
                byte[] addressCode = new byte[(38 - Integer.numberOfLeadingZeros(4)) / 7];
                long value = 4;
                int index = 0;
                while (value >= 128L) {
                    addressCode[index] = (byte) (value | 0x80L);
                    value >>= 7;
                    index++;
                }
                addressCode[index] = (byte) value;
                os.write(addressCode);
            } else {
                // Any address whose length is not 4 is written under code 41, which fits in one
                // byte since (38 - 26) / 7 = 1.
                byte[] addressCode = new byte[(38 - Integer.numberOfLeadingZeros(41)) / 7];
                long value = 41;
                int index = 0;
                while (value >= 128L) {
                    addressCode[index] = (byte) (value | 0x80L);
                    value >>= 7;
                    index++;
                }
                addressCode[index] = (byte) value;
                os.write(addressCode);
            }
            os.write(address);
            // 273 needs two varint bytes, since (38 - 23) / 7 = 2. The low seven bits 0x11 with
            // the high bit set give 0x91, then 273 >> 7 gives 0x02.
            byte[] portCode = new byte[(38 - Integer.numberOfLeadingZeros(273)) / 7];
            long portValue = 273;
            int portIndex = 0;
            while (portValue >= 128L) {
                portCode[portIndex] = (byte) (portValue | 0x80L);
                portValue >>= 7;
                portIndex++;
            }
            portCode[portIndex] = (byte) portValue;
            os.write(portCode);
            // The port goes out as two big-endian bytes, so only its low 16 bits are kept; 4001
            // becomes 0x0F, 0xA1.
            os.write(new byte[] { (byte) (port >> 8), (byte) (port >> 0) });
            // The final code 461 encodes as 0xCD, 0x03, and no value follows it.
            byte[] suffixCode = new byte[(38 - Integer.numberOfLeadingZeros(461)) / 7];
            long suffixValue = 461;
            int suffixIndex = 0;
            while (suffixValue >= 128L) {
                suffixCode[suffixIndex] = (byte) (suffixValue | 0x80L);
                suffixValue >>= 7;
                suffixIndex++;
            }
            suffixCode[suffixIndex] = (byte) suffixValue;
            os.write(suffixCode);
            return os.toByteArray();
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires the exact class, and compares address by content so that equal bytes in
        // distinct arrays match.
        if (o == null || o.getClass() != Multiaddr.class)
            return false;
        Multiaddr multiaddr = (Multiaddr) o;
        return port == multiaddr.port && Objects.equals(peerId, multiaddr.peerId) &&
                Arrays.equals(address, multiaddr.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(peerId, Arrays.hashCode(address), port);
    }

    @Override
    public String toString() {
        Object[] values = new Object[] { peerId, address, port };
        String[] names = "a;b;c".split(";");
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(Multiaddr.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
