package com.bradelin.exbrowser.data.relays;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.util.DBUtil;

import app.discovery.CommonTypeConverters;
import app.query.InsertAction;
import net.lanvirel.tls.Multiaddr;
import relay.Registry;
import relay.Relay;

/**
 * Only the Relay entity is stored, and its column types go through CommonTypeConverters.
 */
@Database(entities = {Relay.class}, version = 2, exportSchema = false)
@TypeConverters({CommonTypeConverters.class})
public abstract class Relays extends RoomDatabase {

    // Dao
    public abstract Registry getRelayDao();

    // Stores one relay address as a Relay keyed by its peer id, with the address bytes as raw,
    // blocking the calling thread inside a write transaction.
    public void insert(@NonNull Multiaddr entry) {
        Registry dao = getRelayDao();
        DBUtil.performBlocking(dao.database, /* isReadOnly = */ false, /* inTransaction = */ true,
                new InsertAction(1, dao, new Relay(entry.peerId, entry.toBytes())));
    }

}
