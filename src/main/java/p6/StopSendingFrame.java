/*
 * Represents an immutable frame carrying a stream id and an error code, reported as
 * FrameType.StopSendingFrame. Equality and hashing use both fields, so matching frames act as the
 * same key.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

public final class StopSendingFrame extends CompatUtils implements ReceivedFrame {
    public final int streamId;
    public final long errorCode;


    public StopSendingFrame(int streamId, long errorCode) {
        super(0);
        this.streamId = streamId;
        this.errorCode = errorCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StopSendingFrame) {
            StopSendingFrame other = (StopSendingFrame) o;
            if (streamId == other.streamId && errorCode == other.errorCode) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = streamId * 31;
        // Example: stream 4 with error code 0 hashes to 4 * 31 + 0 = 124.
        return Long.hashCode(errorCode) + result;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {streamId, errorCode};
        // The names string is split on ';' and paired by index with values, so both arrays must
        // list the two fields in the same order.
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(StopSendingFrame.class, builder, "[");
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
        return FrameType.StopSendingFrame;
    }
}
