/*
 * Exposes a Peers database as a PeerStore, with a shared volatile field for one instance.
 */
package app.query;

import com.bradelin.exbrowser.data.peers.Peers;

import p2p.PeerStore;

public final class PeersProvider implements PeerStore {


    public final Peers peers;

    public static volatile PeersProvider instance;

    public PeersProvider(Peers peers) {
        super();
        this.peers = peers;
    }
}
