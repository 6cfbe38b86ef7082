/*
 * Represents an immutable segment of stream data with a stream id, fin flag, offset, length and
 * bytes. Sorting uses offset and then length, while equality compares every field, including the
 * byte contents.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

import java.util.Arrays;

public final class StreamFrame extends CompatUtils implements ReceivedFrame, Comparable {
    public final int streamId;
    public final boolean fin;
    public final long offset;
    public final int length;
    public final byte[] data;

    public StreamFrame(int streamId, boolean fin, long offset, int length, byte[] data) {
        super(0);
        this.streamId = streamId;
        this.fin = fin;
        this.offset = offset;
        this.length = length;
        this.data = data;
    }

    @Override
    public FrameType type() {
        return FrameType.StreamFrame;
    }

    @Override
    public int compareTo(Object o) {
        final StreamFrame other = (StreamFrame) o;
        // Frames at the same offset and length compare as 0 even when streamId, fin or data
        // differ, so a sorted set keeps only one of them.
        if (other.offset == offset) {
            return Long.compare(length, other.length);
        }
        return Long.compare(offset, other.offset);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Because the class is final, the getClass test accepts exactly StreamFrame instances and
        // rejects null.
        if (o != null && StreamFrame.class == o.getClass()) {
            StreamFrame other = (StreamFrame) o;
            if (streamId == other.streamId && fin == other.fin && offset == other.offset
                    && length == other.length && Arrays.equals(data, other.data)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds fin, streamId and length with multiplier 31, then offset via HashAndText.hashStep,
        // then the content hash of data.
        int result = ((Boolean.hashCode(fin) * 31 + streamId) * 31 + length) * 31;
        int combined = androidx.constraintlayout.widget.HashAndText.hashStep(offset, result, 31);
        return Arrays.hashCode(data) + combined;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {streamId, fin, offset, length, data};
        // The names string is split on ';' and paired by index with values; data is appended as an
        // array object, so its bytes are not listed.
        String[] names = "a;b;c;d;e".length() == 0 ? new String[0] : "a;b;c;d;e".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(StreamFrame.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]).append("=").append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
