/*
 * Routes incoming data on a QuicStream to the handler registered for its protocol in a MessageMap,
 * and resets the stream when no handler is registered.
 */
package net.lanvirel.tls;

import java.util.Objects;

import p6.QuicStream;

public final class ProtocolRouter extends com.umeng.commonsdk.CompatUtils {
    public final MessageMap handlers;

    public ProtocolRouter(MessageMap handlers) {
        super(0);
        this.handlers = handlers;
    }

    public void dispatch(QuicStream stream, Protocol protocol, byte[] data) {
        // The message is built before the null check on every call, so stream and its connection
        // must be non-null even when protocol is set. A null protocol throws a
        // NullPointerException naming the remote peer.
        Protocol p = (Protocol) Objects.requireNonNull(protocol,
                "data unknown protocol " + stream.connection.remoteId);

        // The lookup relies on Protocol.equals and hashCode, so the key must match in all six
        // fields.
        PacketHandler handler = (PacketHandler) handlers.get(p);
        if (handler != null) {
            handler.handlePacket(data);
        } else {
            // no handler for this protocol: reset the stream with code 200
            stream.reset(200);
            return;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ProtocolRouter)) {
            return false;
        }

        ProtocolRouter obj = (ProtocolRouter) other;
        // Two routers are equal when their handler maps hold equal entries.
        if (!Objects.equals(handlers, obj.handlers)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int i = Objects.hashCode(handlers);
        return i;
    }

    @Override
    public String toString() {
        Object[] values = new Object[] { handlers };
        String[] names = "a".split(";");
        StringBuilder builder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(ProtocolRouter.class, builder, "[");
        for (int i = 0; i < names.length; i++) {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);
            if (i != names.length - 1) {
                builder.append(", ");
            }
        }
        return builder.append("]").toString();
    }
}
