/*
 * Timed event carrying a torrent id, not null-checked. TimedKey requires a positive id and
 * timestamp; toString shows the id.
 */
package torrent.events;

import torrent.model.TorrentId;

public final class TorrentStopEvent extends TimedKey {
    public final TorrentId torrent;

    public TorrentStopEvent(long id, long timestamp, TorrentId torrent) {
        super(id, timestamp);

        this.torrent = torrent;
    }

    @Override
    public String toString() {
        return "[" + TorrentStopEvent.class.getSimpleName() + "]" + "  threads.torrent {" + this.torrent + "}";
    }
}
