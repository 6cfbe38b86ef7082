package torrent.events;

import torrent.model.Payload;

/**
 * Event that carries the torrent it concerns.
 */
public final class TorrentEvent extends TimedKey {
    public final Payload torrent;

    /**
     * Torrent may be null. Id and timestamp must both be positive.
     */
    public TorrentEvent(long id, long timestamp, Payload torrent) {
        super(id, timestamp);

        this.torrent = torrent;
    }

    @Override
    public String toString() {
        return "[" + TorrentEvent.class.getSimpleName() + "]" + "  threads.torrent {" + this.torrent + "}";
    }
}
