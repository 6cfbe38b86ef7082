/*
 * Holds a peer id and its raw bytes as an immutable pair, with value-style equals, hashCode and
 * toString built from both fields.
 */
package app.query;

import java.util.Objects;

import net.lanvirel.tls.PeerId;

public final class PeerEntity extends com.umeng.commonsdk.CompatUtils {
    public final PeerId peerId;
    public final byte[] raw;

    public PeerEntity(PeerId peerId, byte[] raw) {
        super(0);
        this.peerId = peerId;
        this.raw = raw;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof PeerEntity) {
            PeerEntity entity = (PeerEntity) other;
            if (Objects.equals(peerId, entity.peerId) && Objects.equals(raw, entity.raw)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the two field hashes as 31 times the peer id hash plus the raw hash, with null
        // contributing 0; for example, hashes 2 and 5 give 67.
        int result = Objects.hashCode(peerId) * 31;
        return Objects.hashCode(raw) + result;
    }

    // Record-style text: the type header, then name=value pairs.
    @Override
    public final String toString() {
        Object[] values = new Object[2];
        int i = 0;
        values[0] = peerId;
        values[1] = raw;
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            // Field labels come from splitting a semicolon list and pair with values by position,
            // so the names array and the values array must keep the same length and order.
            names = "a;b".split(";");
        }
        Class<PeerEntity> type = PeerEntity.class;
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(type, builder, "[");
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
