/*
 * Timed event pairing a torrent id with a peer. After TimedKey checks the id and timestamp, a null
 * torrent or peer is rejected with NullPointerException.
 */
package torrent.events;

import java.util.Objects;

import torrent.model.TorrentId;

import app.net.Peer;

public final class PeerEvent extends TimedKey {
    public final TorrentId torrent;
    public final Peer peer;

    public PeerEvent(long id, long timestamp, TorrentId torrent, Peer peer) {
        super(id, timestamp);

        this.torrent = Objects.requireNonNull(torrent);
        this.peer = Objects.requireNonNull(peer);
    }

    @Override
    public String toString() {
        return "[" + PeerEvent.class.getSimpleName() + "]" + "  threads.torrent {" + this.torrent + "}, peer {" + this.peer + "}";
    }
}
