/*
 * Timed event tagged with a ConnectionInfo key. TimedKey requires a positive id and timestamp, and
 * toString prints the class name and the key.
 */
package torrent.events;

import app.net.ConnectionInfo;

public final class ConnectionErrorEvent extends TimedKey {
    public final ConnectionInfo connectionKey;

    public ConnectionErrorEvent(long id, long timestamp, ConnectionInfo connectionKey) {
        super(id, timestamp);

        this.connectionKey = connectionKey;
    }

    @Override
    public String toString() {
        return "[" + ConnectionErrorEvent.class.getSimpleName() + "]" + "  connection key {" + this.connectionKey + "}";
    }
}
