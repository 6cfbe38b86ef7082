/*
 * Immutable pair of chunk indices used to hand each verification worker its share of chunks.
 * TorrentStorage builds ranges with an exclusive end, and ChunkVerifier walks them with a loop of
 * the form i < toIndex. Equality and hashing use both fields, and toString labels them a and b.
 */
package app.torrent;

public final class ChunkRange
extends com.umeng.commonsdk.CompatUtils {
    public final int start;
    public final int end;

    public ChunkRange(int start, int end) {
        super(0);
        this.start = start;
        this.end = end;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof ChunkRange) {
            ChunkRange chunkRange = (ChunkRange)object;
            return this.start == chunkRange.start && this.end == chunkRange.end;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Example: start 2 and end 5 give 2*31+5 = 67.
        return this.start * 31 + this.end;
    }

    @Override
    public final String toString() {
        Integer boxedStart = this.start;
        Integer boxedEnd = this.end;
        Object[] objectArray = new Object[]{boxedStart, boxedEnd};
        // Labels are matched to objectArray by position: a is start and b is end. A range with
        // start 2 and end 5 prints a=2, b=5 inside the brackets.
        String[] stringArray = "a;b".length() == 0 ? new String[]{} : "a;b".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(ChunkRange.class, stringBuilder, "[");
        int i = 0;
        while (i < stringArray.length) {
            String string = stringArray[i];
            stringBuilder.append(string);
            stringBuilder.append("=");
            stringBuilder.append(objectArray[i]);
            if (i != stringArray.length - 1) {
                stringBuilder.append(", ");
            }
            ++i;
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
