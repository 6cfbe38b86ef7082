/*
 * Minimal contract for anything that can hand out a raw, untyped iterator over its items.
 */
package collect;

import java.util.Iterator;

public interface ItemCollection {
    Iterator iterator();
}
