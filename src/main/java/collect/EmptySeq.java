/*
 * A stateless empty sequence: iterating yields nothing, and every index lookup returns the shared
 * instance itself without any bounds check.
 */
package collect;


import java.util.Iterator;

public final class EmptySeq implements ItemCollection, IndexedSeq {
    public static final EmptySeq INSTANCE = new EmptySeq();

    @Override
    public final Iterator iterator() {
        return java.util.Collections.emptyIterator();
    }

    @Override
    public final ItemCollection at(int i) {
        return INSTANCE;
    }
}
