/*
 * Yields, in list order, the upper 32 bits of each Long, so an entry packed as index<<32 plus
 * count gives back its index.
 */
package ads;

import java.util.ArrayList;
import java.util.PrimitiveIterator;

/** Iterates piece indices in the order of the given list. */
public final class LongPackedIntIterator implements PrimitiveIterator.OfInt {
    public final ArrayList values;
    public int position;

    public LongPackedIntIterator(ArrayList values) {
        this.values = values;
    }

    @Override
    public final boolean hasNext() {
        return position < values.size();
    }

    @Override
    public final int nextInt() {
        // hasNext is not checked here, so calling past the end makes ArrayList.get throw
        // IndexOutOfBoundsException.
        int v = position++;
        return (int) (((Long) values.get(v)) >> 32);
    }
}
