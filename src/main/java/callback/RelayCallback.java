package callback;

import androidx.room.util.DBUtil;

import java.util.function.Consumer;

import app.query.PeerQuery;

import com.bradelin.exbrowser.data.relays.Relays;

import net.lanvirel.tls.Multiaddr;

import relay.Registry;

/**
 * Keeps the Relays database in step with a connection: kind 0 stores a relay that was reached,
 * any other kind removes the relay's row again.
 */
public final class RelayCallback implements Consumer<Multiaddr> {
    public final Relays database;
    public final int kind;

    public RelayCallback(Relays database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    @Override
    public final void accept(Multiaddr relay) {
        // Removal goes by the relay's peer id only. It runs in a writable transaction that blocks
        // the calling thread.
        if (kind == 0) {
            database.insert(relay);
        } else {
            Registry dao = database.getRelayDao();
            DBUtil.performBlocking(dao.database, /* isReadOnly = */ false, /* inTransaction = */ true,
                    new PeerQuery(relay.peerId, 1));
        }
    }
}
