/*
 * Immutable value for a received acknowledgment frame: the largest acknowledged packet number, the
 * ack delay and a long array of ranges, reported through type() as FrameType.AckFrame. equals,
 * hashCode and toString are all built from those three fields.
 */
package p6;

import java.util.Objects;

public final class AckFrame extends com.umeng.commonsdk.CompatUtils implements ReceivedFrame {
    public final long[] ackRanges;
    public final long largestAcked;
    public final int ackDelay;

    public AckFrame(long largestAcked, int ackDelay, long[] ackRanges) {
        super(0);
        this.ackRanges = ackRanges;
        this.largestAcked = largestAcked;
        this.ackDelay = ackDelay;
    }

    @Override
    public final FrameType type() {
        return FrameType.AckFrame;
    }

    @Override
    public final boolean equals(Object o) {

        if (o instanceof AckFrame) {
        } else return false;
        AckFrame frame = (AckFrame) o;
        if (this.ackDelay == frame.ackDelay) {
            long k = this.largestAcked;
            long l = frame.largestAcked;
            if (k == l) {
                long[] a = this.ackRanges;
                long[] a1 = frame.ackRanges;
                // Objects.equals on two arrays compares references, so frames holding separate
                // arrays with the same ranges are unequal; hashCode agrees because
                // Objects.hashCode of an array is its identity hash.
                if (Objects.equals(a, a1))
                    return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from ackDelay times 31, folds largestAcked in through hashStep, then adds the
        // ranges' hash.
        int i2 = this.ackDelay * 31;
        int combined = androidx.constraintlayout.widget.HashAndText.hashStep(this.largestAcked, i2, 31);
        return Objects.hashCode(this.ackRanges) + combined;
    }

    @Override
    public final String toString() {

        Object[] values = new Object[3];
        values[0] = this.ackRanges;
        values[1] = Long.valueOf(this.largestAcked);
        values[2] = Integer.valueOf(this.ackDelay);
        // The labels are split on ";" and paired with the values array by index, so "a;b;c" must
        // keep the same count and order as that array; the ranges print as the array's default
        // string, not its elements.
        String structurename = "a;b;c";
        String[] names;
        if (structurename.length() == 0) {
            names = new String[0];
        } else {
            names = structurename.split(";");
        }

        Class<AckFrame> clazz = AckFrame.class;
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(clazz, builder, "[");
        int index = 0;
        while (index < names.length) {
            builder.append(names[index]);
            builder.append("=");
            builder.append(values[index]);
            if (index != names.length - 1) {
                builder.append(", ");
            }
            index++;
        }

        return builder.append("]").toString();
    }

}
