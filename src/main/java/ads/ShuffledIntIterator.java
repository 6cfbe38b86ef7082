package ads;

import java.util.ArrayList;
import java.util.PrimitiveIterator;
import java.util.Random;

/** Iterates piece indices, shuffling entries that share the same availability value. */
public final class ShuffledIntIterator implements PrimitiveIterator.OfInt {
    /**
     * Each entry packs a piece index in the upper 32 bits and its availability in the lower 32
     * bits. Runs of equal availability must be adjacent for shuffleRun to find them.
     */
    public final ArrayList values;
    public final Random random;
    public int position;
    public int runEnd;

    public ShuffledIntIterator(ArrayList values, Random random) {
        this.values = values;
        this.random = random;
        this.runEnd = shuffleRun(values, 0);
    }

    @Override
    public final boolean hasNext() {
        return position < values.size();
    }

    @Override
    public final int nextInt() {
        int v = position++;
        // Shifting right by 32 drops the availability and leaves the piece index.
        int res = (int) (((Long) values.get(v)) >> 32);
        int pos = position;
        // Runs are reshuffled only when the position reaches runEnd. The constructor's single call
        // already covers the whole list, so this branch only runs at the end of the list, where
        // shuffleRun returns size().
        if (pos == runEnd) {
            runEnd = shuffleRun(values, pos);
        }
        return res;
    }

    /**
     * Shuffles every run of entries with the same availability value (lower 32 bits), starting at
     * the given position.
     *
     * @param values list to shuffle runs in.
     * @param start the first run start position.
     * @return the position after the last shuffled run.
     */
    public final int shuffleRun(ArrayList values, int start) {
        // An empty list, or a start at or past the end, shuffles nothing.
        if (start >= values.size()) {
            return values.size();
        }

        // The cast to int keeps the lower 32 bits, the availability.
        int pivotLevel = (int) ((long) values.get(start));
        int pivotLevelEnd = start + 1;
        int level = pivotLevel;
        // This extends the current run while the next entry has the same availability, shuffles
        // the run, then starts the next run. It returns only after the last run, so one call
        // covers everything from start to the end.
        while (true) {
            if (pivotLevelEnd < values.size()) {
                level = (int) ((long) values.get(pivotLevelEnd));
                if (level == pivotLevel) {
                    ++pivotLevelEnd;
                    continue;
                }
            }

            // r walks down from the last index of the run and swaps with a random index in [l, r].
            // A run of one entry is left unchanged.
            for (int l = start, r = Math.min(pivotLevelEnd, values.size()); --r > l; ) {
                int swap = random.nextInt(r - l + 1) + l;
                if (r != swap) {
                    final Long tmp = (Long) values.get(r);
                    values.set(r, (Long) values.get(swap));
                    values.set(swap, tmp);
                }
            }
            if (pivotLevelEnd >= values.size()) {
                return pivotLevelEnd;
            }
            start = pivotLevelEnd;
            pivotLevel = level;
        }
    }
}
