package p2p;

/**
 * Where the host keeps the peers it meets; PeersProvider keeps them in the Peers database.
 */
public interface PeerStore {
}
