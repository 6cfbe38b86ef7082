/*
 * Immutable record that a peer was added or dropped at a millisecond instant. Events order by
 * instant alone, while equality and hashing use all three fields, so two different events at the
 * same instant compare as 0 but are not equal.
 */
package events;

import app.net.Peer;

import java.util.Objects;

public final class PeerEvent extends com.umeng.commonsdk.CompatUtils implements Comparable {

    public final PeerEventType type;
    public final Peer peer;
    public final long instant;

    public PeerEvent(PeerEventType peerEventType, Peer peer, long instant) {
        super(0);
        this.type = peerEventType;
        this.peer = peer;
        this.instant = instant;
    }

    @Override
    public final int compareTo(Object o) {
        long other = ((PeerEvent)o).instant;
        long own = this.instant;
        // Ascending by instant: an event at 100 against one at 250 gives -1, so a priority queue
        // yields the earliest event first.
        return own == other ? 0 : own - other >= 0L ? 1 : -1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof PeerEvent) {
            PeerEvent peerEvent = (PeerEvent) o;
            if (this.instant == peerEvent.instant && Objects.equals(this.type, peerEvent.type) && Objects.equals(this.peer, peerEvent.peer)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines instant, type and peer with the factor 31, covering the same three fields that
        // equals checks.
        return (Long.hashCode(this.instant) * 31 + Objects.hashCode(this.type)) * 31 + Objects.hashCode(this.peer);
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = android.support.v4.media.StringConcat.builderOf("PeerEvent {type=", String.valueOf(this.type), ", peer=", String.valueOf(this.peer), ", instant=");
        return android.support.v4.media.StringConcat.finish(this.instant, "}", stringBuilder);
    }
}
