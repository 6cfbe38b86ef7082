package page;

import androidx.room.RoomDatabase;

import app.query.DaoHelper;

/**
 * Room DAO of the Page table: Pages_Impl sets the database and the insert adapter (DaoHelper's
 * Page kind) before publishing it; InsertAction's default kind inserts through the adapter and
 * PeerQuery op 2 reads the page stored for a peer.
 */
public final class PageDao {
    /**
     * These fields are neither final nor volatile, so both must be set before the DAO is shared.
     */
    public RoomDatabase database;
    public DaoHelper insertAdapter;
}
