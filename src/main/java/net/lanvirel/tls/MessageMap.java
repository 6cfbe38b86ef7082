package net.lanvirel.tls;

import events.Heartbeat;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import pieces.PieceMessage;
import values.Attribute;

public final class MessageMap extends HashMap {

    public MessageMap() {
    }

    /**
     * total_size is added only when positive; a zero or negative size leaves the key absent.
     */
    public MessageMap(PieceMessage message) {
        put("msg_type", new Attribute(BigInteger.valueOf(message.getType().code)));
        put("piece", new Attribute(BigInteger.valueOf(message.piece)));
        int totalSize = message.totalSize;
        if (totalSize > 0)
            put("total_size", new Attribute(BigInteger.valueOf(totalSize)));
    }

    /**
     * Added addresses are split by family codes 1 and 2, and each group gets a flags entry.
     * Dropped addresses are split the same way but get no flags entry.
     */
    public MessageMap(Heartbeat heartbeat) {
        Collection added = heartbeat.added;
        final Collection inet4 = Heartbeat.ofFamily(1, added);
        final Collection inet6 = Heartbeat.ofFamily(2, added);

        put("added", Heartbeat.encode(inet4));
        put("added.f", Heartbeat.encodeFlags(inet4));
        put("added6", Heartbeat.encode(inet6));
        put("added6.f", Heartbeat.encodeFlags(inet6));

        Collection dropped = heartbeat.dropped;
        put("dropped", Heartbeat.encode(Heartbeat.ofFamily(1, dropped)));
        put("dropped6", Heartbeat.encode(Heartbeat.ofFamily(2, dropped)));
    }
}
