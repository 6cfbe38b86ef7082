/*
 * Lazily passes each element of a MappingSeq's source through that sequence's transformer as
 * iteration advances. The source iterator is opened once in the constructor, so each
 * MappingIterator makes a single pass.
 */
package collect;

import java.util.Iterator;

import markers.CollectionMarker;

public final class MappingIterator implements Iterator, CollectionMarker {
    public final MappingSeq owner;
    public final Iterator inner;

    public MappingIterator(MappingSeq owner) {
        this.owner = owner;
        this.inner = owner.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        return inner.hasNext();
    }

    @Override
    public final Object next() {
        Object value = inner.next();
        return owner.transformer.invoke(value);
    }

    @Override
    public final void remove() {
        // Removal is refused because the mapped view is read-only.
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
