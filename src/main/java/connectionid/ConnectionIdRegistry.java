package connectionid;

import java.util.concurrent.ConcurrentSkipListSet;
import p6.ConnectionIdEntry;

/**
 * The connection ids of one side, ordered by sequence number. An entry's rank is 1 new, 2 in use,
 * 3 used, 4 retired.
 */
public class ConnectionIdRegistry {

    public final ConcurrentSkipListSet<ConnectionIdEntry> entries = new ConcurrentSkipListSet<>();

    /**
     * This scans every entry in turn and returns null when no entry has that sequence number.
     */
    public final ConnectionIdEntry find(int sequence) {
        for (ConnectionIdEntry entry : entries) {
            if (entry.sequence == sequence) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The id in use; before any is marked in use, the one with the lowest sequence number.
     */
    public final byte[] currentId() {
        for (ConnectionIdEntry entry : entries) {
            if (entry.rank == 2) {
                return entry.header;
            }
        }
        // first() throws NoSuchElementException on an empty set, so at least one id must be
        // registered.
        return entries.first().header;
    }

    /**
     * Number of ids that are not retired.
     */
    public final int activeCount() {
        int count = 0;
        for (ConnectionIdEntry entry : entries) {
            // Every rank except 4 counts, including new and used ids.
            if (entry.rank != 4) {
                count++;
            }
        }
        return count;
    }
}
