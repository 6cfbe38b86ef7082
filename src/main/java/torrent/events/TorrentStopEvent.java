package torrent.events;

import torrent.model.Payload;

/**
 * Event marking a stop of a torrent.
 */
public final class TorrentStopEvent extends TimedKey {
    public final Payload torrent;

    /**
     * Torrent may be null. Id and timestamp must both be positive.
     */
    public TorrentStopEvent(long id, long timestamp, Payload torrent) {
        super(id, timestamp);

        this.torrent = torrent;
    }

    @Override
    public String toString() {
        return "[" + TorrentStopEvent.class.getSimpleName() + "]" + "  threads.torrent {" + this.torrent + "}";
    }
}
