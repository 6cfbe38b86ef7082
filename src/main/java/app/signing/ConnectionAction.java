package app.signing;

import androidx.sqlite.SQLiteConnection;

import app.dht.CounterHelper;

import functions.OneArgFunction;

import app.query.DaoHelper;

/**
 * Runs one Bookmark write on a given connection. getBlock picks which DAO helper gets it.
 */
public final class ConnectionAction implements OneArgFunction {
    public final int getBlock;
    public final BookmarkDao dao;
    public final Bookmark bookmark;

    public ConnectionAction(BookmarkDao dao, Bookmark bookmark, int i) {
        this.getBlock = i;
        this.dao = dao;
        this.bookmark = bookmark;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a SQLiteConnection or the cast throws.
        SQLiteConnection connection = (SQLiteConnection) obj;
        switch (this.getBlock) {
            case 0:
                ((CounterHelper) this.dao.placementId).handle(connection, this.bookmark);
                break;
            // Every value other than 0 lands here, so only 0 selects the CounterHelper path.
            default:
                ((DaoHelper) this.dao.tracker).insert(connection, this.bookmark);
                break;
        }
        return null;
    }
}
