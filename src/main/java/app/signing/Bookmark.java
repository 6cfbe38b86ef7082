/*
 * Immutable value holding a bookmark's uri, title and icon bytes, with equality, hashing and a
 * labelled string form built from those three fields; the constructor sets them once and nothing
 * here changes them.
 */
package app.signing;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;

public final class Bookmark extends CompatUtils {
    public final String uri;

    public final String title;

    public final byte[] icon;

    public Bookmark(String uri, String title, byte[] icon) {
        super(0);
        this.uri = uri;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Bookmark) {
            Bookmark bookmark = (Bookmark) o;
            return Objects.equals(uri, bookmark.uri)
                    && Objects.equals(title, bookmark.title)
                    && Objects.equals(icon, bookmark.icon);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the three field hashes with factor 31, nulls counting as 0: with uri hash 1, title
        // hash 2 and a null icon, 31*1 = 31, then 31*(31+2) = 1023, then 1023 + 0 = 1023.
        int result = 31 * Objects.hashCode(uri);
        result = 31 * (result + Objects.hashCode(title));
        return result + Objects.hashCode(icon);
    }

    @Override
    public String toString() {
        Object[] values = new Object[3];
        int i = 0;
        values[0] = uri;
        values[1] = title;
        values[2] = icon;
        // Labels for the values above, in the same order
        String[] labels;
        if ("a;b;c".length() == 0) {
            labels = new String[0];
        } else {
            // Splits into the three labels a, b and c, which pair by index with uri, title and
            // icon in values.
            labels = "a;b;c".split(";");
        }
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(Bookmark.class, builder, "[");
        for (; i < labels.length; i++) {
            builder.append(labels[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != labels.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
