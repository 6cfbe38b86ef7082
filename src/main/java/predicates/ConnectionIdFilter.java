package predicates;

import java.util.function.Predicate;
import p6.ConnectionIdEntry;

/**
 * Tests a connection id entry: kind 7 not retired, kind 8 has a reset token, kind 9 (and others)
 * is still new (rank 1).
 */
public final class ConnectionIdFilter implements Predicate<ConnectionIdEntry> {

    public final int kind;

    public ConnectionIdFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(ConnectionIdEntry entry) {
        switch (kind) {
            case 7:
                // Rank 4 marks a retired entry, and every other rank passes.
                return entry.rank != 4;
            case 8:
                // Only entries that carry a reset token pass.
                return entry.payload != null;
            default:
                // Any kind other than 7 and 8 arrives here.
                return entry.rank == 1;
        }
    }
}
