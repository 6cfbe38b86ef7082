/*
 * Immutable composite key of a Token and a ChannelHandlerContext, letting the pair act as a single
 * map or set key. Both fields take part in equality and hashing, nulls are allowed in each, and
 * toString labels them a and b.
 */
package oauth.data;

import channel.ChannelHandlerContext;

import java.util.Objects;

public final class PairKey extends com.umeng.commonsdk.CompatUtils {
    public final Token first;
    public final ChannelHandlerContext second;

    public PairKey(Token first, ChannelHandlerContext second) {
        super(0);
        this.first = first;
        this.second = second;
    }

    @Override
    public final String toString() {
        Object[] bindTarget = new Object[]{this.first, this.second};
        String[] propertyNames = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        appendSimpleName(PairKey.class, stringBuilder, "[");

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
        // Null fields hash as 0; with first hashing to 2 and second null the result is 2*31+0 =
        // 62.
        int result = Objects.hashCode(this.first);
        result = result * 31 + Objects.hashCode(this.second);
        return result;
    }

    @Override
    public final boolean equals(Object check) {
        if (!(check instanceof PairKey)) {
            return false;
        } else {
            PairKey other = (PairKey) check;
            // Two pairs are equal only when both components are equal, with null matching null.
            return Objects.equals(this.first, other.first) && Objects.equals(this.second, other.second);
        }
    }
}
