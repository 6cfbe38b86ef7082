/*
 * Pairs a digest key with a byte array as an immutable value. Equality and hashing cover both
 * fields, and toString gives a record-like form.
 */
package storage;

import net.lanvirel.tls.Digest;
import net.lanvirel.tls.HashSpec;

import java.util.Objects;

public final class KeyedBytes extends com.umeng.commonsdk.CompatUtils {

    public final Digest key;
    public final byte[] bytes;

    /**
     * The HashSpec argument is stored as the Digest key.
     */
    public KeyedBytes(final HashSpec hashSpec, final byte[] bytes) {
        super(0);
        this.key = hashSpec;
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof KeyedBytes) {
            KeyedBytes keyedBytes = (KeyedBytes) o;
            if (Objects.equals(this.key, keyedBytes.key) && Objects.equals(this.bytes, keyedBytes.bytes)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-multiplier scheme over the two fields that equals compares; a null
        // field hashes to 0.
        return Objects.hashCode(key) * 31 + Objects.hashCode(bytes);
    }

    @Override
    public final String toString() {
        Object[] allValues = new Object[]{key, bytes};
        String[] elements;
        // The literal is never empty, so the split always yields the names a and b, in the same
        // order as allValues.
        if ("a;b".length() == 0) {
            elements = new String[0];
        } else {
            elements = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(KeyedBytes.class, builder, "[");
        // Pairs each component name with its value.
        for (int i = 0; i < elements.length; i++) {
            builder.append(elements[i]);
            builder.append("=");
            builder.append(allValues[i]);
            // No separator follows the last pair, giving e.g. "a=<key>, b=<bytes>]".
            if (i != elements.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
