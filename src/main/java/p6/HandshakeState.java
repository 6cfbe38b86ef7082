package p6;

/**
 * Progress of the handshake; callers compare ordinals (below HasHandshakeKeys: probe at Initial
 * level; below Confirmed: the handshake is not confirmed yet).
 */
public enum HandshakeState {
    /**
     * Keep these in progress order, because callers compare ordinals.
     */
    Initial,
    HasHandshakeKeys,
    HasAppKeys,
    Confirmed
}
