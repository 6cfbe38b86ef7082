/*
 * Immutable value key that pairs a StreamState with an int index, so the pair can be compared and
 * hashed as one unit in maps or sets. Equality and hashing both use both fields, and toString
 * renders them under the labels a and b.
 */
package oauth.data;

import bytebuffer.StreamState;

import java.util.Objects;

public final class IndexedKey extends com.umeng.commonsdk.CompatUtils {
    public final StreamState key;
    public final int index;

    public IndexedKey(StreamState key, int index) {
        super(0);
        this.key = key;
        this.index = index;
    }

    @Override
    public final String toString() {
        Object[] bindTarget = new Object[]{this.key, this.index};
        String[] propertyNames = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        appendSimpleName(IndexedKey.class, stringBuilder, "[");

        for (int i = 0; i < propertyNames.length; ++i) {
            stringBuilder.append(propertyNames[i]).append("=").append(bindTarget[i]);
            if (i != propertyNames.length - 1) {
                stringBuilder.append(", ");
            }
        }

        return stringBuilder.append("]").toString();
    }

    @Override
    public final int hashCode() {
        // The index seeds the hash and the key's hash is mixed in: for index 3 and a key hashing
        // to 7 the result is 3*31+7 = 100, and a null key counts as 0.
        int result = this.index;
        result = result * 31 + Objects.hashCode(this.key);
        return result;
    }

    @Override
    public final boolean equals(Object check) {
        if (!(check instanceof IndexedKey)) {
            return false;
        } else {
            IndexedKey other = (IndexedKey) check;
            return this.index == other.index && Objects.equals(this.key, other.key);
        }
    }
}
