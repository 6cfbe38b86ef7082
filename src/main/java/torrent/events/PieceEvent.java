/*
 * Timed event pairing a torrent id with a piece index. Neither is checked here, so a null torrent
 * or negative index is accepted, while id and timestamp must be positive.
 */
package torrent.events;

import torrent.model.TorrentId;

public final class PieceEvent extends TimedKey {
    public final TorrentId torrent;
    public final int pieceIndex;

    public PieceEvent(long id, long timestamp, TorrentId torrent, int pieceIndex) {
        super(id, timestamp);

        this.torrent = torrent;
        this.pieceIndex = pieceIndex;
    }

    @Override
    public String toString() {
        return "[" + PieceEvent.class.getSimpleName() + "]" + "  threads.torrent {" + this.torrent + "}, piece index {" + this.pieceIndex + "}";
    }
}
