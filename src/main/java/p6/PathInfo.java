package p6;

import java.net.InetAddress;

/**
 * Describes one path by its two endpoints and the connection ids used on it.
 */
public record PathInfo(
        // local address and port of the path
        InetAddress localAddress,
        int localPort,
        // remote address and port of the path
        InetAddress remoteAddress,
        int remotePort,
        // connection identifiers
        byte[] srcConnectionId,
        byte[] dstConnectionId) {
}
