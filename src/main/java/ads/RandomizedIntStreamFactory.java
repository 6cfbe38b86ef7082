/*
 * Builds an IntStream of piece indices from an availability table. Each piece with a positive
 * count is packed into a Long, sorted by ORDER in a priority queue, drained into a list and then
 * read by an iterator that yields the indices. With a Random present, ShuffledIntIterator reorders
 * pieces that share a count. Otherwise LongPackedIntIterator keeps the sorted order.
 */
package ads;

import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.IntStream;
import java.util.stream.StreamSupport;

/** This class should be used to make shuffled int streams based on pieces availability table. */
public final class RandomizedIntStreamFactory implements PieceSelector {
    public static final PackedLongComparator ORDER = new PackedLongComparator();

    public final Random random;

    public RandomizedIntStreamFactory() {
        this.random = new Random(System.currentTimeMillis());
    }

    /**
     * Makes randomized stream.
     *
     * @param availability the availability table; pieces with zero availability are skipped.
     * @return randomized stream of piece indices.
     */
    @Override
    public final IntStream intStream(IntTable availability) {
        final PriorityQueue queue = new PriorityQueue(ORDER);

        for (int i = 0, to = availability.counts.length; i < to; ++i) {
            int availabilityValue;
            synchronized (availability) {
                // Each count is read under the table's lock, but the loop bound is read once, so
                // the array length must not change.
                availabilityValue = availability.counts[i];
            }
            if (availabilityValue > 0) {
                // The index goes in the high 32 bits and the count in the low 32 bits: piece 5
                // with count 3 gives 5<<32 + 3 = 21474836483.
                queue.add(((long) i << Integer.SIZE) + availabilityValue);
            }
        }

        final ArrayList values = new ArrayList<>(queue.size());
        // Polling is used because a PriorityQueue's iterator does not follow ORDER.
        for (Long val = (Long) queue.poll(); val != null; ) {
            values.add(val);
            val = (Long) queue.poll();
        }

        Random random = this.random;
        Spliterator.OfInt ofInt =
                Spliterators.spliteratorUnknownSize(
                        random != null
                                ? new ShuffledIntIterator(values, random)
                                : new LongPackedIntIterator(values),
                        Spliterator.DISTINCT | Spliterator.ORDERED | Spliterator.NONNULL);
        // The stream is sequential, since ShuffledIntIterator reorders the list while iterating
        // over it.
        return StreamSupport.intStream(ofInt, false);
    }
}
