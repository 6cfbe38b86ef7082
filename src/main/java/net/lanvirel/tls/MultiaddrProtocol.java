/*
 * Describes four multiaddr protocols and parses a binary multiaddr into a Multiaddr that holds an
 * IP address and a UDP port. readMultiaddr walks the reader from its position to its limit. For
 * each component it reads a varint code, looks up one of the four constants and reads that
 * component's fixed-width value. Any input it cannot handle makes it return null instead of
 * throwing.
 */
package net.lanvirel.tls;

import com.umeng.commonsdk.CompatUtils;

import torrent.ByteReader;

public final class MultiaddrProtocol extends CompatUtils {
    /**
     * The protocol identifier.
     */
    public final int code;
    /**
     * Defines the length of data carried by the multiaddr.
     */
    public final int size;
    /**
     * The name from the perspective of the multiformats protocol table.
     */
    public final String name;

    public MultiaddrProtocol(int code, int size, String name) {
        super(0);
        this.code = code;
        this.size = size;
        this.name = name;
    }

    /**
     * size is in bits: 32 and 128 give 4- and 16-byte addresses, 16 gives a two-byte port, and 0
     * marks a component with no value.
     */
    public static final MultiaddrProtocol IP4 = new MultiaddrProtocol(4, 32, "ip4");
    public static final MultiaddrProtocol IP6 = new MultiaddrProtocol(41, 128, "ip6");
    public static final MultiaddrProtocol UDP = new MultiaddrProtocol(273, 16, "udp");
    public static final MultiaddrProtocol QUIC_V1 = new MultiaddrProtocol(461, 0, "quic-v1");

    public static Multiaddr readMultiaddr(ByteReader bytes, PeerId peerId) {
        int port = 0;
        byte[] address = null;
        boolean first = true;
        try {
            // Example: code 4 followed by four address bytes, then code 273 with bytes 0x1F 0x90,
            // then code 461, gives a Multiaddr with those four bytes and port 0x1F90 = 8080.
            while (bytes.position != bytes.limit) {
                int code = bytes.readVarint();
                MultiaddrProtocol proto = null;
                switch (code) {
                    case 4: {
                        proto = IP4;
                        break;
                    }
                    case 41: {
                        proto = MultiaddrProtocol.IP6;
                        break;
                    }
                    case 273: {
                        proto = UDP;
                        break;
                    }
                    case 461: {
                        proto = QUIC_V1;
                        break;
                    }
                }
                // An unknown code returns null rather than being skipped.
                if (proto == null) {
                    return null;
                }
                // Only the first component is checked: it must be ip4 or ip6, so a multiaddr that
                // starts with udp or quic-v1 is rejected.
                if (first) {
                    if (!proto.name.startsWith("ip")) {
                        return null;
                    } else {
                        first = false;
                    }
                }
                // quic-v1 carries no value, so the loop moves on to the next code without reading
                // any bytes.
                if (proto.size == 0) {
                    continue;
                }
                Object o = null;
                try {
                    int length;
                    if (proto.size > 0) {
                        length = proto.size / 8;
                    } else if (proto.size == 0) {
                        length = 0;
                    } else {
                        length = bytes.readVarint();
                    }
                    // The port is read big-endian from two bytes, each masked with 0xff so that a
                    // byte such as 0x90 counts as 144 and not -112.
                    switch (proto.code) {
                        case 4: {
                            o = bytes.readBytes(length);
                            break;
                        }
                        case 41: {
                            o = bytes.readBytes(length);
                            break;
                        }
                        case 273: {
                            int high = bytes.readByte() & 0xff;
                            int low = bytes.readByte() & 0xff;
                            o = (high << 8) | low;
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // Any read failure is wrapped here and then caught by the outer handler, so
                    // the method returns null for it.
                    throw new IllegalStateException(e);
                }
                if (o == null) {
                    return null;
                }
                // A repeated ip or udp component overwrites the earlier value, so the last one
                // read wins.
                if (o instanceof byte[]) {
                    address = (byte[]) o;
                } else if (o instanceof Integer) {
                    port = (Integer) o;
                } else {
                    break;
                }
            }
            // Both parts are required and port 0 is rejected, so a multiaddr with only an address,
            // or with port 0, gives null.
            if (port <= 0 || address == null) {
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
        return new Multiaddr(peerId, address, port);
    }

    /**
     * name.equals requires a non-null name on this side.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MultiaddrProtocol) {
            MultiaddrProtocol that = (MultiaddrProtocol) o;
            return code == that.code &&
                    size == that.size &&
                    name.equals(that.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = code;
        result = 31 * result + size;
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public String toString() {
        Object[] values = new Object[3];
        int i = 0;
        values[0] = code;
        values[1] = size;
        values[2] = name;
        String[] names;
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        Class<MultiaddrProtocol> type = MultiaddrProtocol.class;
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(type, builder, "[");
        for (; i < names.length; i++) {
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
