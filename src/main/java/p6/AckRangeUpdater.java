/*
 * Function object that raises a long to at least the largest acknowledged packet number of one
 * AckFrame, in the LongUnaryOperator form that atomic updateAndGet calls accept. Equality and
 * hashing depend only on the wrapped frame.
 */
package p6;

import java.util.Objects;
import java.util.function.LongUnaryOperator;

public final class AckRangeUpdater extends com.umeng.commonsdk.CompatUtils implements LongUnaryOperator {
    public final AckFrame frame;

    public AckRangeUpdater(AckFrame frame) {
        super(0);
        this.frame = frame;
    }

    @Override
    public final long applyAsLong(long x) {
        long x1 = x;
        long l = this.frame.largestAcked;

        // Returns the larger of the two, so repeated application never lowers the value: current 5
        // with largestAcked 9 gives 9, while current 12 stays 12.
        return Long.max(x1, l);
    }

    @Override
    public final boolean equals(Object o) {

        if (o instanceof AckRangeUpdater) {
        } else return false;
        AckRangeUpdater updater = (AckRangeUpdater) o;
        if (Objects.equals(this.frame, updater.frame))
            return true;
        return false;
    }

    @Override
    public final int hashCode() {
        int i = Objects.hashCode(this.frame);
        return i;
    }

    @Override
    public final String toString() {

        Object[] a = new Object[1];
        a[0] = this.frame;
        // The single label "a" splits into one name, matching the one-element value array.
        String s = "a";
        String[] strings;
        if (s.length() == 0) {
            strings = new String[0];
        } else {
            strings = s.split(";");
        }

        Class<AckRangeUpdater> c = AckRangeUpdater.class;
        StringBuilder obj = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(c, obj, "[");
        int index = 0;
        while (index < strings.length) {
            obj.append(strings[index]);
            obj.append('=');
            obj.append(a[index]);
            if (index != strings.length - 1) {
                String seperator = ", ";
                obj.append(seperator);
            }
            index++;
        }

        String right = "]";
        obj.append(right);
        return obj.toString();
    }
}
