/*
 * Immutable holder of two byte arrays, whose equals, hashCode and toString are built on the stored
 * references.
 */
package net.lanvirel.tls;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;

public final class ByteArrayPair extends CompatUtils {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        super(0);
        this.first = first;
        this.second = second;
    }

    /**
     * Objects.equals on arrays compares identity, so two pairs are equal only when each field
     * holds the same array object or both are null; the contents are never compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ByteArrayPair) {
            ByteArrayPair that = (ByteArrayPair) o;
            return Objects.equals(first, that.first) &&
                    Objects.equals(second, that.second);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Objects.hashCode(first);
        result = 31 * result + Objects.hashCode(second);
        return result;
    }

    /**
     * Labels the fields a and b; StringBuilder.append prints each array with Object.toString,
     * which gives its type and identity hash rather than the bytes.
     */
    @Override
    public String toString() {
        Object[] values = new Object[2];
        int i = 0;
        values[0] = first;
        values[1] = second;
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        Class<ByteArrayPair> type = ByteArrayPair.class;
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
