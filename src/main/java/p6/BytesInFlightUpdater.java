/*
 * Turns a current count into that count minus a fixed base, for use as a LongUnaryOperator, and
 * refuses any result below zero. Equality, hashing and the text form all depend on the base alone.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

import java.util.function.LongUnaryOperator;

public final class BytesInFlightUpdater extends CompatUtils implements LongUnaryOperator {
    public final long base;

    public BytesInFlightUpdater(long base) {
        super(0);
        this.base = base;
    }

    @Override
    public long applyAsLong(long operand) {
        // Example: operand 3000 with base 1200 gives 1800, while operand 1000 would give -200 and
        // throw.
        long diff = operand - base;
        // A negative difference means more was removed than was counted, so the operator fails
        // instead of returning it.
        if (diff < 0) {
            throw new IllegalStateException("this is an implementation error");
        }
        return diff;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BytesInFlightUpdater) {
            BytesInFlightUpdater other = (BytesInFlightUpdater) o;
            if (base == other.base) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(base);
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {base};
        // The names string is split on ';' and paired by index with values, so both arrays must
        // list the fields in the same order and number.
        String[] names = "a".length() == 0 ? new String[0] : "a".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(BytesInFlightUpdater.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
