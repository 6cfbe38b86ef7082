/*
 * Names the two handshake flavours a TransportConfig can select.
 */
package net.lanvirel.tls;

public enum HandshakeVariant {
    lanvirel,
    lite
}
