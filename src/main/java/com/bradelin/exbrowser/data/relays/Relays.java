package com.bradelin.exbrowser.data.relays;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.util.DBUtil;

import convert.CommonTypeConverters;
import peer.PeerEntry;
import query.RelayInsert;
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

    // Stores one peer entry as a Relay keyed by its id and url, blocking the calling thread inside
    // a write transaction.
    public void insert(@NonNull PeerEntry entry) {
        Registry dao = getRelayDao();
        DBUtil.performBlocking(dao.database, /* isReadOnly = */ false, /* inTransaction = */ true,
                new RelayInsert(1, dao, new Relay(entry.id, entry.getUrl())));
    }

}
