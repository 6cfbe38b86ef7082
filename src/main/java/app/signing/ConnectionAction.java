/*
 * Function1 taking an SQLiteConnection that writes one Bookmark through bookmark.BookmarkDao, a
 * different class from the BookmarkDao in this package.
 */
package app.signing;

import androidx.sqlite.SQLiteConnection;

import app.dht.CounterHelper;

import bookmark.BookmarkDao;

import kotlin.jvm.functions.Function1;

import app.query.DaoHelper;

/**
 * Runs one Bookmark write on a given connection. kind picks which DAO helper gets it.
 */
public final class ConnectionAction implements Function1 {
    public final int kind;
    public final BookmarkDao dao;
    public final Bookmark bookmark;

    public ConnectionAction(BookmarkDao dao, Bookmark bookmark, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.bookmark = bookmark;
    }

    @Override
    public final Object invoke(Object obj) {
        SQLiteConnection connection = (SQLiteConnection) obj;
        // Only kind 0 routes to counterHelper.handle; every other value, negatives included, goes
        // to helper.insert.
        switch (this.kind) {
            case 0:
                this.dao.counterHelper.handle(connection, this.bookmark);
                break;
            default:
                this.dao.helper.insert(connection, this.bookmark);
                break;
        }
        // Always returns null; the outcome of the write is not passed back.
        return null;
    }
}
