package storage;

import androidx.room.RoomDatabase;

import app.query.DaoHelper;

/**
 * Room DAO of the Block table: Blocks_Impl sets the database and the insert adapter (DaoHelper
 * kind 3) before publishing it; InsertAction kind 3 inserts through the adapter and BlockLoader
 * reads blocks on db.
 */
public final class BlockDao {
    /**
     * These fields are neither final nor volatile, so both must be set before the DAO is shared.
     */
    public RoomDatabase db;
    public DaoHelper insertAdapter;
}
