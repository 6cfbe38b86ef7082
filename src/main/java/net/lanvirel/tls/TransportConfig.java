/*
 * Immutable transport settings made of a handshake variant and two flags, compared field by field
 * as a value.
 */
package net.lanvirel.tls;

import com.umeng.commonsdk.CompatUtils;

public final class TransportConfig extends CompatUtils {

    public final HandshakeVariant variant;
    public final boolean verifyPeer;
    public final boolean earlyData;

    public TransportConfig(HandshakeVariant variant, boolean verifyPeer, boolean earlyData) {
        super(0);
        this.variant = variant;
        this.verifyPeer = verifyPeer;
        this.earlyData = earlyData;
    }

    /**
     * variant is dereferenced, so it must be non-null for equals and hashCode to work; because it
     * is an enum, its equals is a reference check.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof TransportConfig) {
            TransportConfig that = (TransportConfig) other;
            return this.verifyPeer == that.verifyPeer &&
                    this.earlyData == that.earlyData &&
                    this.variant.equals(that.variant);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(verifyPeer);
        result = 31 * result + Boolean.hashCode(earlyData);
        // Mixes in the constant 768 << 10 = 786432, which is the same for every instance, so it
        // shifts all hashes equally and never changes which configs collide. Example: with both
        // flags false, Boolean.hashCode(false) is 1237, which gives 31 * 1237 + 1237 = 39584
        // before the constant is added.
        result = 31 * result + (768 << 10);
        result = 31 * result + variant.hashCode();
        return result;
    }

    @Override
    public String toString() {
        Object[] values = new Object[3];
        int i = 0;
        values[0] = variant;
        values[1] = verifyPeer;
        values[2] = earlyData;
        String[] names;
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        Class<TransportConfig> type = TransportConfig.class;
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
