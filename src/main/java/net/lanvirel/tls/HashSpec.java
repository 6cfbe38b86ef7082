/*
 * Wraps a digest as a serializable byte array with content-based equality, so instances can serve
 * as hash keys as long as the array is not changed.
 */
package net.lanvirel.tls;

import com.umeng.commonsdk.CompatUtils;

import java.io.Serializable;
import java.util.Arrays;

public final class HashSpec extends CompatUtils implements Digest, Serializable {

    public final byte[] bytes;

    public HashSpec(byte[] bytes) {
        super(0);
        this.bytes = bytes;
    }
    
    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * instance's equals and hashCode.
     */
    @Override
    public byte[] toByteArray() {
        return bytes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof keeps equality symmetric; Arrays.equals compares
        // the length and every byte, and two null arrays count as equal.
        if (o == null || getClass() != o.getClass()) return false;

        HashSpec that = (HashSpec) o;

        return Arrays.equals(bytes, that.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        Object[] values = new Object[1];
        int i = 0;
        values[0] = bytes;
        String[] names;
        if ("a".length() == 0) {
            names = new String[0];
        } else {
            names = "a".split(";");
        }
        Class<HashSpec> type = HashSpec.class;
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
