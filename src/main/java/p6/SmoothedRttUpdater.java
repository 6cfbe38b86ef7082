/*
 * Blends the current value with a fixed offset, as seven eighths old value plus one eighth offset,
 * rounded to the nearest integer, for IntUnaryOperator updates. Equality and hash use the offset
 * alone.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

import java.util.function.IntUnaryOperator;

public final class SmoothedRttUpdater extends CompatUtils implements IntUnaryOperator {
    public final int offset;

    public SmoothedRttUpdater(int offset) {
        super(0);
        this.offset = offset;
    }

    @Override
    public int applyAsInt(int operand) {
        operand = operand * 7;
        // Adding 4 before dividing by 8 rounds to nearest for non-negative sums; e.g. operand 100
        // and offset 180 give (700 + 180 + 4) / 8 = 110. operand * 7 overflows for operands above
        // Integer.MAX_VALUE / 7.
        operand = (operand + offset + 4) / 8;
        return operand;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SmoothedRttUpdater) {
            SmoothedRttUpdater other = (SmoothedRttUpdater) o;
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
        String[] names = "a".length() == 0 ? new String[0] : "a".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(SmoothedRttUpdater.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
