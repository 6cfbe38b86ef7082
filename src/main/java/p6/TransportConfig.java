/*
 * Bundles the path, version ranges, token and transport parameters for a connection: flow-control
 * and stream limits, timeouts, packet and datagram sizes, acknowledgement settings and connection
 * ids. Holds values only; no checks are applied.
 */
package p6;

public record TransportConfig(
        PathInfo header,
        VersionNegotiator sentRanges,
        byte[] token,
        int initialMaxData,
        int initialMaxStreamDataBidiLocal,
        int initialMaxStreamDataBidiRemote,
        int initialMaxStreamDataUni,
        int initialMaxStreamsBidi,
        int initialMaxStreamsUni,
        int idleTimeout,
        int maxPacketSize,
        int ackDelayExponent,
        int maxAckDelay,
        int activeConnectionIdLimit,
        byte[] originalDcid,
        byte[] initialScid,
        byte[] retrySourceCid,
        boolean disableMigration,
        int maxDatagramSize,
        int statelessResetTokenLength) {
}
