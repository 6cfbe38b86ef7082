package bookmark;

import androidx.room.RoomDatabase;

import app.dht.CounterHelper;
import app.query.DaoHelper;

/**
 * DAO of the Bookmarks database: the database the bookmark queries run on, the Bookmark insert
 * adapter (DaoHelper kind 4) and the Bookmark delete adapter (CounterHelper kind 1).
 * Bookmarks_Impl fills it.
 */
public final class BookmarkDao {
    /**
     * Public and unset until Bookmarks_Impl fills them. Read them only after that.
     */
    public RoomDatabase database;
    public DaoHelper helper;
    public CounterHelper counterHelper;
}
