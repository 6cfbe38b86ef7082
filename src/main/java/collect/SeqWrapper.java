/*
 * Adapts several kinds of source object to ItemCollection, choosing how to iterate from an integer
 * tag fixed at construction.
 */
package collect;

import functions.BinaryOperation;
import shared.AdUtils;
import text.TextIterator;

import java.util.Iterator;

public final class SeqWrapper implements ItemCollection {
    public final int kind;
    public final Object source;

    public SeqWrapper(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    // kind selects how source is turned into an iterator
    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new SeqWrapperIterator(this);
            case 1:
                return AdUtils.buildIterator((BinaryOperation) this.source);
            case 2:
                // Kind 2 returns the stored iterator itself, so repeated calls share one cursor
                // and only the first pass sees every item.
                return (Iterator) this.source;
            case 3:
                return new TextIterator((CharSequence) this.source);
            default:
                // Any other kind, including negative values, treats source as an Iterable; a
                // source of a different type fails with ClassCastException.
                return ((Iterable) this.source).iterator();
        }
    }
}
