/*
 * Represents an immutable frame holding one sequence number, reported as
 * FrameType.RetireConnectionIdFrame. Equality and hash depend only on that number.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

public final class RetireConnectionIdFrame extends CompatUtils implements ReceivedFrame {
    public final int sequenceNumber;

    public RetireConnectionIdFrame(int sequenceNumber) {
        super(0);
        this.sequenceNumber = sequenceNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RetireConnectionIdFrame) {
            RetireConnectionIdFrame other = (RetireConnectionIdFrame) o;
            if (sequenceNumber == other.sequenceNumber) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The int is its own hash, so distinct sequence numbers never collide.
        return sequenceNumber;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {sequenceNumber};
        // The names string is split on ';' and paired by index with values, so both arrays must
        // keep one entry each.
        String[] names = "a".length() == 0 ? new String[0] : "a".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(RetireConnectionIdFrame.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

    @Override
    public FrameType type() {
        return FrameType.RetireConnectionIdFrame;
    }
}
