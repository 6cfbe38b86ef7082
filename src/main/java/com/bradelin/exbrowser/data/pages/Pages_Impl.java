/*
 * Serves Room the parts of the Pages database, whose one table is "Page": an open delegate, a
 * tracker for that table, empty converter and auto-migration sets, and a PageDao built once under
 * a lock. Room calls the create methods during building and opening, and getPageDao hands back the
 * same instance on every call.
 */
package com.bradelin.exbrowser.data.pages;

import app.query.DaoHelper;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import page.PageDao;
import pages.PagesOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Pages_Impl extends Pages {
  // Schema version, the one Pages declares.
  public static final int version = 1;
  // Volatile so the fast path in getPageDao can read it without the lock and still see a DAO with
  // both fields set.
  public volatile PageDao _pageDao;

  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
      return new PagesOpenDelegate(this);
  }

  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // The tracker covers just "Page"; live data created on that table reruns its query after any
    // write to it.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "Page");
  }

  // The open delegate lives in another package and cannot call the protected tracker setup itself.
  public final void initInvalidationTracker(@NonNull SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final void clearAllTables() {
    // false: Room has no foreign keys to disable while it deletes the rows of "Page".
    super.performClear(false, "Page");
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> __typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // PageDao requires no type converters from the builder.
    __typeConvertersMap.put(PageDao.class, Collections.<Class<?>>emptyList());
    return __typeConvertersMap;
  }

  @Override
  @NonNull
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
      return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public final List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // An empty list, matching the empty spec set above, so Room runs no auto-migrations.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public final PageDao getPageDao() {
    if (_pageDao != null) {
      return _pageDao;
    } else {
      // Second check under the lock: two threads that both saw null build only one DAO, and the
      // later one returns the first one's.
      synchronized(this) {
        if(_pageDao == null) {
          // The DAO is stored in _pageDao only after both its database and its insert adapter are
          // set.
          PageDao dao = new PageDao();
          dao.database = this;
          // DaoHelper kinds 0-4 are the other tables; any other kind is the Page insert.
          dao.insertAdapter = new DaoHelper(5);
          _pageDao = dao;
        }
        return _pageDao;
      }
    }
  }
}
