/*
 * Callback pair receiving raw packet bytes, or an error tied to a QUIC stream.
 */
package net.lanvirel.tls;

import p6.QuicStream;

public interface PacketHandler {

    void handlePacket(byte[] packet);

    void handleError(QuicStream quicStream);

}
