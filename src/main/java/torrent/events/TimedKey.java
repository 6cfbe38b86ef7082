/*
 * Base for the timed events: the constructor throws IllegalArgumentException unless id and
 * timestamp are both positive, e.g. id 5 with timestamp 0 fails. Equality and ordering compare key
 * only, while hashCode comes from the boxed timestamp.
 */
package torrent.events;

public abstract class TimedKey implements Comparable {
    public final long key;
    public final Long timestamp;

    public TimedKey(long id, long timestamp) {
        if (id <= 0 || timestamp <= 0) {
            throw new IllegalArgumentException("Invalid arguments: id (" + id + "), timestamp (" + timestamp + ")");
        }

        this.key = id;
        this.timestamp = timestamp;
    }

    @Override
    public final int compareTo(Object o) {
        TimedKey other = (TimedKey) o;
        // The sign of the key difference, cast to int, gives the order, e.g. keys 3 and 7 give -4.
        return (int) (this.key - other.key);
    }

    @Override
    public final int hashCode() {
        return this.timestamp.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TimedKey)) return false;

        return this.key == ((TimedKey) o).key;
    }
}
