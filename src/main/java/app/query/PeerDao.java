package app.query;

import androidx.room.RoomDatabase;

/**
 * Room DAO of the Peer table: Peers_Impl sets the database and the insert adapter (DaoHelper
 * kind 0) before publishing it; InsertAction kind 0 inserts through the adapter.
 */
public final class PeerDao {
    /**
     * Public and unset until Peers_Impl fills both fields. Use them only after that.
     */
    public RoomDatabase db;
    public DaoHelper insertAdapter;
}
