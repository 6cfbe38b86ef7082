/*
 * Wraps a single HashSpec as a NamedEntry with an empty name and a size of zero, so two instances
 * are equal exactly when their refs are equal.
 */
package net.lanvirel.tls;

import java.util.Objects;

public final class ContentRef extends com.umeng.commonsdk.CompatUtils implements NamedEntry {
    @Override
    public HashSpec hash() {
        return ref;
    }

    public final HashSpec ref;

    public ContentRef(HashSpec ref) {
        super(0);
        this.ref = ref;
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public long size() {
        return 0L;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContentRef)) {
            return false;
        }

        ContentRef obj = (ContentRef) other;
        if (!Objects.equals(ref, obj.ref)) {
            return false;
        }

        if (!"".equals(obj.name())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Long.hashCode(0) and the empty string's hash are both 0, so the result is 31 times the
        // hash of ref, and 0 when ref is null. This matches equals, whose outcome depends only on
        // ref.
        int i = Long.hashCode(0);
        i = i * 31 + Objects.hashCode(ref);
        i = i * 31 + "".hashCode();
        return i;
    }

    @Override
    public String toString() {
        // Prints each value under the label at the same index in names, here the single label a.
        Object[] values = new Object[] { ref };
        String[] names = "a".split(";");
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(ContentRef.class, builder, "[");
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
