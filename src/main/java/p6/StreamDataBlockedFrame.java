/*
 * Represents an immutable frame carrying a stream id and a stream data limit, reported as
 * FrameType.StreamDataBlockedFrame. Equality and hashing use both fields, so two frames are equal
 * only when the stream and the limit both match.
 */
package p6;

import com.umeng.commonsdk.CompatUtils;

public final class StreamDataBlockedFrame extends CompatUtils implements ReceivedFrame {
    public final int streamId;
    public final long streamDataLimit;

    public StreamDataBlockedFrame(int streamId, long streamDataLimit) {
        super(0);
        this.streamId = streamId;
        this.streamDataLimit = streamDataLimit;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof StreamDataBlockedFrame) {
            StreamDataBlockedFrame other = (StreamDataBlockedFrame) o;
            if (streamId == other.streamId && streamDataLimit == other.streamDataLimit) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = streamId * 31;
        // Example: stream 1 with limit 100 hashes to 1 * 31 + 100 = 131.
        return Long.hashCode(streamDataLimit) + result;
    }

    @Override
    public String toString() {
        // renders the field values as name=value pairs
        Object[] values = {streamId, streamDataLimit};
        // The names string is split on ';' and paired by index with values, so both arrays must
        // list the two fields in the same order.
        String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(StreamDataBlockedFrame.class, builder, "[");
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
        return FrameType.StreamDataBlockedFrame;
    }
}
