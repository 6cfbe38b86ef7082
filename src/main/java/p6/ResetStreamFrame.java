/*
 * Represents an immutable frame carrying a stream id, an error code and a final size, reported as
 * FrameType.ResetStreamFrame. Equality and hashing cover all three fields, so frames that match in
 * every field are interchangeable as keys.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

public final class ResetStreamFrame extends CompatUtils implements ReceivedFrame {
    public final int streamId;
    public final long errorCode;
    public final long finalSize;

    public ResetStreamFrame(int streamId, long errorCode, long finalSize) {
        super(0);
        this.streamId = streamId;
        this.errorCode = errorCode;
        this.finalSize = finalSize;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ResetStreamFrame) {
            ResetStreamFrame other = (ResetStreamFrame) o;
            if (streamId == other.streamId && errorCode == other.errorCode && finalSize == other.finalSize) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = streamId * 31;
        // The stream-id term is folded with errorCode by HashAndText.hashStep using multiplier 31,
        // and Long.hashCode(finalSize) is added last, so equal frames always hash alike.
        int combined = androidx.constraintlayout.widget.HashAndText.hashStep(errorCode, result, 31);
        return Long.hashCode(finalSize) + combined;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {streamId, errorCode, finalSize};
        // The names string is split on ';' and paired by index with values, so adding a field
        // means extending both arrays in the same order.
        String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(ResetStreamFrame.class, builder, "[");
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
        return FrameType.ResetStreamFrame;
    }
}
