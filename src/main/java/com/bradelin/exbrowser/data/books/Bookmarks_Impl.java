/*
 * Backs the Bookmarks database with the single table "Bookmark". Room takes the open delegate and
 * an invalidation tracker for that table from it while opening, and finds no type converters or
 * auto-migrations to apply. It gets one BookmarkDao that is built on first request and shared by
 * every later caller.
 */
package com.bradelin.exbrowser.data.books;

import app.query.DaoHelper;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import app.dht.CounterHelper;
import app.signing.BookmarksOpenDelegate;

import bookmark.BookmarkDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Bookmarks_Impl extends Bookmarks {
  // Volatile: a reader outside the lock sees either null or a DAO whose database and helpers are
  // already set.
  public volatile BookmarkDao _bookmarkDao;

  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
      return new BookmarksOpenDelegate(this);
  }

  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // With empty shadow-table and view maps, only writes to "Bookmark" invalidate observers, such
    // as the live query behind the bookmarks list.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "Bookmark");
  }

  // The open delegate lives in another package and cannot call the protected tracker setup itself.
  public final void initInvalidationTracker(@NonNull SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  // Passing false tells Room the table has no foreign keys to switch off during the clear.
  @Override
  public final void clearAllTables() {
    // Empties the "Bookmark" table only.
    super.performClear(false, "Bookmark");
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> __typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // BookmarkDao is registered with an empty list: it needs no converter from the builder.
    __typeConvertersMap.put(BookmarkDao.class, Collections.<Class<?>>emptyList());
    return __typeConvertersMap;
  }

  @Override
  @NonNull
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migration specs, and below no auto-migrations, so Room adds no migration steps of
    // its own for this schema.
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public final List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Double-checked lazy creation, like the tab and relay DAOs.
  @Override
  public final BookmarkDao getBookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          // All three fields are filled before the DAO is stored in _bookmarkDao, so no thread can
          // pick up a DAO without its DaoHelper (kind 4) or CounterHelper (kind 1).
          BookmarkDao dao = new BookmarkDao();
          dao.database = this;
          dao.helper = new DaoHelper(4);
          dao.counterHelper = new CounterHelper(1);
          _bookmarkDao = dao;
        }
        // Reached by the thread that built the DAO and by any thread that waited on the lock while
        // it did.
        return _bookmarkDao;
      }
    }
  }
}
