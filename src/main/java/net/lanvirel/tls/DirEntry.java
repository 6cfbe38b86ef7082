/*
 * Directory entry that carries a HashSpec digest and a label, reports size 0, and compares by
 * value through both fields.
 */
package net.lanvirel.tls;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;

public final class DirEntry extends CompatUtils implements NamedEntry {
    public final HashSpec digest;
    public final String label;

    public DirEntry(HashSpec digest, String label) {
        super(0);
        this.digest = digest;
        this.label = label;
    }

    @Override
    public HashSpec hash() {
        return digest;
    }


    /**
     * Size is fixed at 0 regardless of the digest or the label.
     */
    @Override
    public long size() {
        return 0;
    }

    @Override
    public String name() {
        return label;
    }

    /**
     * Because HashSpec compares byte contents, two entries with equal digest bytes and labels are
     * equal; a FileEntry with the same fields is never equal, because the instanceof check fails.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DirEntry) {
            DirEntry dirEntry = (DirEntry) o;
            return Objects.equals(digest, dirEntry.digest) &&
                    Objects.equals(label, dirEntry.label);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Long.hashCode(0) is 0, so the result is 31 * hash(digest) + hash(label); for example,
        // with a null digest and a null label it is 0.
        int result = Long.hashCode(0);
        result = 31 * result + Objects.hashCode(digest);
        result = 31 * result + Objects.hashCode(label);
        return result;
    }

    @Override
    public String toString() {
        Object[] values = new Object[2];
        int i = 0;
        values[0] = digest;
        values[1] = label;
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        Class<DirEntry> type = DirEntry.class;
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
