/*
 * Holds the mutable state of a dag walk: a stack of frames whose top is the node being expanded,
 * and a flag recording whether the starting frame has already been compared against a search
 * target.
 */
package dag;

import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/** State of DAG traversal */
public final class Traversal extends com.umeng.commonsdk.CompatUtils {
    /**
     * Stack equality compares frames element by element, so two traversals match only when their
     * frames match in the same order.
     */
    public final Stack<Frame> frames;
    /**
     * AtomicBoolean uses identity equality, so equals and hashCode also require the very same flag
     * object.
     */
    public final AtomicBoolean visited;

    public Traversal(Stack<Frame> frames, AtomicBoolean visited) {
        super(0);
        this.frames = frames;
        this.visited = visited;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof Traversal) {
            Traversal other = (Traversal) o;
            if (Objects.equals(frames, other.frames) && Objects.equals(visited, other.visited)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = Objects.hashCode(frames) * 31;
        return Objects.hashCode(visited) + result;
    }

    @Override
    public final String toString() {
        Object[] values = {frames, visited};
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(Traversal.class, builder, "[");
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
