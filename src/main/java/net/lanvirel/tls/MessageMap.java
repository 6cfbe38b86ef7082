/*
 * Untyped HashMap that ProtocolRouter uses to map Protocol keys to PacketHandler values.
 */
package net.lanvirel.tls;

import java.util.HashMap;

public final class MessageMap extends HashMap {

    public MessageMap() {
    }
}
