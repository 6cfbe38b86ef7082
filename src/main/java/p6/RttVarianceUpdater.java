/*
 * Blends the current value with a fixed offset, as three quarters old value plus one quarter
 * offset, rounded to the nearest integer, for IntUnaryOperator updates. Equality and hash use the
 * offset alone.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

import java.util.function.IntUnaryOperator;

public final class RttVarianceUpdater extends CompatUtils implements IntUnaryOperator {
    public final int offset;

    public RttVarianceUpdater(int offset) {
        super(0);
        this.offset = offset;
    }

    @Override
    public int applyAsInt(int operand) {
        operand = operand * 3;
        // Adding 2 before dividing by 4 rounds to nearest for non-negative sums; e.g. operand 100
        // and offset 40 give (300 + 40 + 2) / 4 = 85. operand * 3 overflows for operands above
        // Integer.MAX_VALUE / 3.
        operand = (operand + offset + 2) / 4;
        return operand;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RttVarianceUpdater) {
            RttVarianceUpdater other = (RttVarianceUpdater) o;
            if (offset == other.offset) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The offset is its own hash, matching the single-field equals.
        return offset;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {offset};
        // The names string is split on ';' and paired by index with values.
        String[] names = "a".length() == 0 ? new String[0] : "a".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(RttVarianceUpdater.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
