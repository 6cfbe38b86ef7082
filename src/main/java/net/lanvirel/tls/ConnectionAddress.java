/*
 * Pairs a QUIC connection with the multiaddr it was reached at, as an immutable value whose
 * equality and hash combine both fields.
 */
package net.lanvirel.tls;

import com.umeng.commonsdk.CompatUtils;

import java.util.Objects;

import p6.QuicConnection;

public final class ConnectionAddress extends CompatUtils {

    public final QuicConnection connection;
    public final Multiaddr multiaddr;

    public ConnectionAddress(QuicConnection connection, Multiaddr multiaddr) {
        super(0);
        this.connection = connection;
        this.multiaddr = multiaddr;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ConnectionAddress) {
            ConnectionAddress that = (ConnectionAddress) other;
            // connection must be non-null, because equals and hashCode dereference it. multiaddr may be
            // null.
            return this.connection.equals(that.connection) &&
                    Objects.equals(this.multiaddr, that.multiaddr);
        }
        return false;
    }

    /**
     * Mirrors equals: connection.hashCode is taken directly, and a null multiaddr contributes 0
     * through Objects.hashCode, so equal instances always hash alike.
     */
    @Override
    public int hashCode() {
        int result = connection.hashCode();
        result = 31 * result + Objects.hashCode(multiaddr);
        return result;
    }

    /**
     * Writes the class name prefix through CompatUtils.appendSimpleName, then a=<connection>,
     * b=<multiaddr> and a closing bracket; a null multiaddr is printed as null.
     */
    @Override
    public String toString() {
        Object[] values = new Object[2];
        int i = 0;
        values[0] = connection;
        values[1] = multiaddr;
        String[] names;
        if ("a;b".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b".split(";");
        }
        Class<ConnectionAddress> type = ConnectionAddress.class;
        StringBuilder builder = new StringBuilder();
        CompatUtils.appendSimpleName(type, builder, "[");
        for (; i < names.length; i++) {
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
