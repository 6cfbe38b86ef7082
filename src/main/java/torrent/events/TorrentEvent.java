/*
 * Timed event carrying a torrent id, which may be null. TimedKey requires a positive id and
 * timestamp.
 */
package torrent.events;

import torrent.model.TorrentId;

public final class TorrentEvent extends TimedKey {
    public final TorrentId torrent;

    public TorrentEvent(long id, long timestamp, TorrentId torrent) {
        super(id, timestamp);

        this.torrent = torrent;
    }

    @Override
    public String toString() {
        return "[" + TorrentEvent.class.getSimpleName() + "]" + "  threads.torrent {" + this.torrent + "}";
    }
}
