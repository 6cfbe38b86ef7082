/*
 * Value for a tagged task with a kind, a label and a timestamp, which converts to and from the
 * text form FI:kind;label;timestamp.
 */
package app.discovery;

import java.util.Objects;

public final class TaskInfo  extends com.umeng.commonsdk.CompatUtils {

    public final String kind;
    public final String label;
    public final long timestamp;

    public TaskInfo(String fileType, String fileName, long time) {
        super(0);
        kind=fileType;
        label=fileName;
        timestamp=time;
    }

    /**
     * Returns null when the tag lacks the FI: prefix; otherwise it removes the prefix and needs
     * exactly three parts separated by ;. For example, FI:pdf;report;42 gives kind pdf, label
     * report and timestamp 42. A ; inside kind or label, or an empty last part such as FI:a;b;
     * (split drops trailing empty parts), throws IllegalArgumentException. A non-numeric timestamp
     * throws NumberFormatException.
     */
    public static TaskInfo parseTag(String tag)  {
        final String protocol="FI:";
        if (tag.startsWith(protocol)) {
            var pairTag = tag.replaceFirst(protocol,"");
            String[] segments  = pairTag.split(";");
            if (segments.length==3) {
                return new TaskInfo(segments[0], segments[1] , Long.parseLong(segments[2]));
            } else {
                throw new IllegalArgumentException("three tags expected") ;
            }
        } else {
            return null;
        }
    }

    /**
     * Writes the form that parseTag reads, so fields without ; round-trip.
     */
    public final String toTagString() {
        return "FI"+":"+kind+";"+label+";"+timestamp;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof TaskInfo) {
            TaskInfo other = (TaskInfo) o;
            if (timestamp == other.timestamp && Objects.equals(kind, other.kind)
                    && Objects.equals(label, other.label)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Starts from the timestamp hash, then adds kind and then label: (31 * tsHash + kindHash)
        // * 31 + labelHash.
        int hash = Long.hashCode(timestamp) * 31;
        hash = (Objects.hashCode(kind) + hash) * 31;
        return Objects.hashCode(label) + hash;
    }

    @Override
    public final String toString() {
        Object[] values = new Object[] {kind, label, timestamp};
        String[] names;
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(TaskInfo.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }

}
