/*
 * Immutable pairing of a peer id with a byte payload, with equals, hashCode and toString over both
 * fields.
 */
package net.lanvirel.tls;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;

public final class PeerBytes extends CompatUtils {
    public final PeerId peerId;
    public final byte[] payload;

    public PeerBytes(PeerId peerId, byte[] payload) {
        super(0);
        this.peerId = peerId;
        this.payload = payload;
    }

    /**
     * The payload compares by array identity through Objects.equals, so a copy of the same bytes
     * is not equal; peerId uses PeerId's own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PeerBytes) {
            PeerBytes that = (PeerBytes) o;
            return Objects.equals(peerId, that.peerId) &&
                    Objects.equals(payload, that.payload);
        }
        return false;
    }

    /**
     * Consistent with equals: the payload's identity hash is used, and null fields contribute 0.
     */
    @Override
    public int hashCode() {
        int result = Objects.hashCode(peerId);
        result = 31 * result + Objects.hashCode(payload);
        return result;
    }

    /**
     * Labels the fields a and b; the payload prints as an array type and identity hash, not as its
     * bytes.
     */
    @Override
    public String toString() {
        Object[] values = new Object[2];
        int i = 0;
        values[0] = peerId;
        values[1] = payload;
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        Class<PeerBytes> type = PeerBytes.class;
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
