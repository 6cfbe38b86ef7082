/*
 * Wraps one ClientConfig in a final field that is set once.
 */
package ads;

import core.ClientConfig;

public final class ConnectionHolder {
    public final ClientConfig connection;

    public ConnectionHolder(ClientConfig connection) {
        this.connection = connection;
    }
}
