package relay;

import androidx.room.RoomDatabase;

import app.query.DaoHelper;

/**
 * Room DAO of the Relay table: Relays_Impl sets the database and the insert adapter (DaoHelper
 * kind 1) before publishing it; InsertAction kind 1 inserts through the adapter.
 */
public final class Registry {
    public RoomDatabase database;
    /**
     * These fields are neither final nor volatile, so both must be set before the DAO is shared.
     */
    public DaoHelper helper;
}
