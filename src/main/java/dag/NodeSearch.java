/*
 * Runs a depth-first, pre-order walk over a dag held in a Traversal and stops at the first node
 * equal to the target. Child blocks are read from the local store, or fetched through the
 * BlockSource, as links are followed. Each found frame stays on the stack, so a later call resumes
 * the walk beneath and after it.
 */
package dag;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import messages.DagNode;

import net.lanvirel.tls.HashSpec;

/**
 * Helps to advance the traversal to a state where it represents a specific node
 */
public final class NodeSearch extends com.umeng.commonsdk.CompatUtils {
    public final DagNode target;

    public NodeSearch(DagNode target) {
        super(0);
        this.target = target;
    }

    /**
     * Advances the state to the target, returns frame of found node; missing blocks come from
     * source
     */
    public final Frame findMatch(BlockSource source, Traversal state) {
        var stack = state.frames;
        // The visited flag makes the top frame itself get compared only on the first call for this
        // traversal, and later calls resume from the stack as they left it. Stack.peek throws
        // EmptyStackException on an empty stack, so the first call needs at least one frame.
        if (!state.visited.getAndSet(true)) {
            var e = stack.peek();
            Objects.requireNonNull(e);
            if (e.node.equals(target)) {
                return e;
            }
        }
        if (stack.isEmpty()) {
            return null;
        }
        var end = stack.peek();
        var enclosing = end.node;
        var from = end.index.get();
        var size = enclosing.getLinksCount();
        // A leaf has zero links, so its index of 0 is already at the end and the walk climbs back
        // up through advance.
        if (from >= size) {
            // done with this list
            if (advance(state)) {
                return findMatch(source, state);
            }
            return null;
        } else {
            // Descends into the link at from; the child is the match or the search goes on below it.
            var link = enclosing.getLinks(from);
            var child = new Frame(BlockLoader.loadOrFetch(source, new HashSpec(link.getHash().toByteArray())),
                    new AtomicInteger(0));
            stack.push(child);
            if (child.node.equals(target)) {
                return child;
            }
            return findMatch(source, state);
        }
    }

    /**
     * Pops the current frame and moves to the next unvisited sibling link. With a parent of 3
     * links at index 1, 1 + 1 < 3, so the index becomes 2 and it returns true; at index 2 the
     * parent is popped too and its own parent is tried. It returns false once the stack runs
     * empty.
     */
    public static boolean advance(Traversal state) {
        var s = state.frames;
        if (s.isEmpty()) {
            return false;
        }
        s.pop();
        if (s.isEmpty()) {
            return false;
        }
        var parent = s.peek();
        var parentLinks = parent.node;
        var pos = parent.index;
        if (pos.get() + 1
                < parentLinks.getLinksCount()) {
            pos.incrementAndGet();
            return true;
        }
        return advance(state);
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof NodeSearch) {
            NodeSearch other = (NodeSearch) o;
            if (Objects.equals(target, other.target)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(target);
    }

    @Override
    public final String toString() {
        Object[] values = {target};
        String[] names;
        if ("a".length() == 0) {
            names = new String[0];
        } else {
            names = "a".split(";");
        }
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(NodeSearch.class, builder, "[");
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
