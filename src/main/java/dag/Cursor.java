package dag;

import java.util.concurrent.atomic.AtomicInteger;

import proto.ByteArrays;
import proto.ContextKey;
import proto.Message;

import messages.DagNode;
import messages.UnixFsData;

/** Cursor over a dag: traversal state, search target and position */
public final class Cursor extends com.umeng.commonsdk.a_2 {
    /**
     * These three are mutable holders shared with the traversal code, so a cursor's state changes
     * in place rather than by building a new cursor.
     */
    public final Traversal traversal;
    public final NodeSearch search;
    /**
     * AtomicInteger does not override equals, so cursors compare equal only when they share this
     * same object.
     */
    public final AtomicInteger position;

    public Cursor(Traversal traversal, NodeSearch search, AtomicInteger position) {
        super(0);
        this.traversal = traversal;
        this.search = search;
        this.position = position;
    }

    /**
     * The UnixFs metadata is decoded from the node's data bytes, not from its links.
     */
    public static UnixFsData parseNode(DagNode node) {
        return (UnixFsData) Message.parseFrom(UnixFsData.DEFAULT, node.data.toBytes());
    }

    public static void throwLinkNotFound(DagNode node, String name) {
        for (var link : node.links) {
            link.getClass();
            throw new ClassCastException();
        }
        throw new IllegalStateException(android.support.v4.media.a_2.j("Link with ", name, " not found"));
    }

    /**
     * Only the first three type ordinals carry inline bytes here; any other type throws
     * IllegalStateException.
     */
    public static ByteArrays childrenFrom(UnixFsData node, int byteStart) {
        switch (node.getType().ordinal()) {
            case 0:
            case 1:
            case 2:
                var data = node.data;
                int from = ByteArrays.checkRange(byteStart, data.bytes.length, data.size());
                // A zero from checkRange returns the shared EMPTY instance instead of a new
                // ContextKey.
                if (from == 0) {
                    return ByteArrays.EMPTY;
                }
                return new ContextKey(data.bytes, byteStart, from);
        }
        throw new IllegalStateException(android.support.v4.media.a_2.B("found %s node in unexpected place ",
                node.getType().name()));
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Cursor) {
            Cursor other = (Cursor) o;
            if (traversal.equals(other.traversal) && search.equals(other.search)
                    && position.equals(other.position)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Long.hashCode(0L) is 0, so the sum starts from 0. The field order must stay traversal,
        // search, position to match equals.
        int result = Long.hashCode(0L) * 31;
        result = (traversal.hashCode() + result) * 31;
        result = (search.hashCode() + result) * 31;
        return position.hashCode() + result;
    }

    @Override
    public final String toString() {
        Object[] values = {traversal, search, position};
        String[] names;
        // The label string is never empty, so split always runs. Its labels line up with values by
        // index.
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.a_2.R0(Cursor.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            // The separator goes between entries only, never after the last one.
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
