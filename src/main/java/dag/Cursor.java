/*
 * Bundles a traversal, a node search and a position counter into one value, and supplies static
 * helpers for dag nodes: parsing a node's data as UnixFsData, finding a link by name, and slicing
 * a node's data from a byte offset. Parse failures and unexpected node types surface as
 * IllegalStateException.
 */
package dag;

import java.util.concurrent.atomic.AtomicInteger;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import messages.AbstractMessage;
import messages.DagNode;
import messages.UnixFsData;

/** Cursor over a dag: traversal state, search target and position */
public final class Cursor extends com.umeng.commonsdk.CompatUtils {
    public final Traversal traversal;
    public final NodeSearch search;
    /**
     * AtomicInteger does not override equals or hashCode, so equals and hashCode below treat two
     * cursors as equal only when they share this very counter object, not merely the same value.
     */
    public final AtomicInteger position;

    public Cursor(Traversal traversal, NodeSearch search, AtomicInteger position) {
        super(0);
        this.traversal = traversal;
        this.search = search;
        this.position = position;
    }

    public static UnixFsData parseNode(DagNode node) {
        try {
            // Fails with IllegalStateException, keeping the protobuf error as its cause, when the
            // data bytes are not a valid UnixFsData message.
            return UnixFsData.parseFrom(node.getData().toByteArray());
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first link of the node with this name; throws when the node has none.
     */
    public static AbstractMessage throwLinkNotFound(DagNode node, String name) {
        for (var link : node.getLinksList()) {
            // Calling equals on name means a null name throws NullPointerException once the node
            // has at least one link, while a node with no links goes straight to the throw.
            if (name.equals(link.getName())) {
                return link;
            }
        }
        throw new IllegalStateException(android.support.v4.media.StringConcat.of("Link with ", name, " not found"));
    }

    public static ByteString childrenFrom(UnixFsData node, int byteStart) {
        // Only the first three enum constants by ordinal yield data, and every other type falls
        // through to the throw.
        switch (node.getType().ordinal()) {
            case 0:
            case 1:
            case 2:
                var data = node.getData();
                // A start at the end returns the shared EMPTY instance instead of a new
                // substring.
                return data.substring(byteStart);
        }
        throw new IllegalStateException(android.support.v4.media.StringConcat.of("found %s node in unexpected place ",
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
        // Long.hashCode(0L) is 0, so with field hashes t, s and p the result works out to 961*t +
        // 31*s + p.
        int result = Long.hashCode(0L) * 31;
        result = (traversal.hashCode() + result) * 31;
        result = (search.hashCode() + result) * 31;
        return position.hashCode() + result;
    }

    @Override
    public final String toString() {
        Object[] values = {traversal, search, position};
        String[] names;
        if ("a;b;c".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(Cursor.class, builder, "[");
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
