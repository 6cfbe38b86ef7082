/*
 * Holds an entry keyed by an immutable sequence number, with volatile, replaceable rank and
 * byte-array fields, and orders entries by sequence alone.
 */
package p6;

public final class ConnectionIdEntry implements Comparable {
    public final int sequence;
    public volatile byte[] header;
    public volatile int rank;
    public volatile byte[] payload;

    public ConnectionIdEntry(int sequence, int rank, byte[] header, byte[] payload) {
        this.sequence = sequence;
        this.header = header;
        this.rank = rank;
        this.payload = payload;
    }

    @Override
    public int compareTo(Object o) {
        // Entries with equal sequence compare as 0 whatever their other fields hold; a non-entry
        // argument raises ClassCastException.
        final ConnectionIdEntry other = (ConnectionIdEntry) o;
        return Integer.compare(sequence, other.sequence);
    }
}
