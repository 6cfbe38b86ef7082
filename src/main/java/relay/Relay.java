package relay;

import java.util.Arrays;
import java.util.Objects;

import net.lanvirel.tls.Multiaddr;
import net.lanvirel.tls.MultiaddrProtocol;
import net.lanvirel.tls.PeerId;

import torrent.ByteReader;

/**
 * Row of the Relay table: peerId is its primary key and raw is the relay's binary multiaddr, bound
 * in that order by DaoHelper kind 1.
 */
public final class Relay extends com.umeng.commonsdk.CompatUtils {
    /**
     * Two relays are equal when their raw arrays have equal contents, even as distinct array
     * objects.
     */
    public final PeerId peerId;
    public final byte[] raw;

    public Relay(PeerId peerId, byte[] raw) {
        super(0);
        this.peerId = peerId;
        this.raw = raw;
    }

    /**
     * The relay's address decoded from raw; null when raw is no ip/udp multiaddr with a port.
     */
    public final Multiaddr getAddress() {
        // The address is decoded on every call and nothing is cached.
        return MultiaddrProtocol.readMultiaddr(ByteReader.decode(raw), peerId);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Relay)) {
            return false;
        }
        Relay relay = (Relay) o;
        // Arrays.equals compares the bytes, so two distinct arrays with equal bytes match.
        return Objects.equals(peerId, relay.peerId) && Arrays.equals(raw, relay.raw);
    }

    @Override
    public final int hashCode() {
        // This is built from the same content as equals, so equal relays hash alike.
        return Objects.hashCode(peerId) * 31 + Arrays.hashCode(raw);
    }

    @Override
    public final String toString() {
        Object[] values = {peerId, raw};
        // Fields print as a and b, and the raw array prints as its identity string rather than its
        // bytes.
        String[] names = "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(Relay.class, builder, "[");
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
