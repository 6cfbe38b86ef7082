/*
 * Holds one stack entry of a dag walk: a node and a counter for which of its links is being
 * explored. NodeSearch compares the counter with the node's link count and increments it when
 * moving on to the next sibling link.
 */
package dag;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import messages.DagNode;

/** Traversal context over a specific node */
public final class Frame extends com.umeng.commonsdk.CompatUtils {
    public final DagNode node;
    /**
     * Shared mutable counter; because AtomicInteger keeps identity equality, equals and hashCode
     * tell apart frames whose counters are different objects even when they hold the same value.
     */
    public final AtomicInteger index;

    public Frame(DagNode node, AtomicInteger index) {
        super(0);
        this.node = node;
        this.index = index;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Frame) {
            Frame other = (Frame) o;
            if (Objects.equals(node, other.node) && Objects.equals(index, other.index)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = Objects.hashCode(node) * 31;
        return Objects.hashCode(index) + result;
    }

    @Override
    public final String toString() {
        Object[] values = {node, index};
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(Frame.class, builder, "[");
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
