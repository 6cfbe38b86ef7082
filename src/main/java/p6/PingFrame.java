/*
 * Represents a frame with no fields that reports FrameType.PingFrame. Every instance equals every
 * other, and all hash to 0, which keeps hashing consistent with that equality.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

public final class PingFrame extends CompatUtils implements ReceivedFrame {

    public PingFrame() {
        super(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PingFrame;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = new Object[0];
        // The names string is empty, so names is empty, the loop never runs, and nothing appears
        // between the brackets.
        String[] names = "".length() == 0 ? new String[0] : "".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(PingFrame.class, builder, "[");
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
        return FrameType.PingFrame;
    }
}
