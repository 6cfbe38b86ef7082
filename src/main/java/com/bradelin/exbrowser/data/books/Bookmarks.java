package com.bradelin.exbrowser.data.books;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import app.signing.Bookmark;
import bookmark.BookmarkDao;

/**
 * Holds only Bookmark rows; StateModel opens it on disk as "Bookmarks", so bookmarks outlive the
 * process.
 */
@Database(entities = {Bookmark.class}, version = 1, exportSchema = false)
public abstract class Bookmarks extends RoomDatabase {

    // Dao
    public abstract BookmarkDao getBookmarkDao();

}
