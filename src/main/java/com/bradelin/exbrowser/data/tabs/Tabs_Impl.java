/*
 * Supplies the concrete Room database for tabs and is built like the relay database. It has an
 * open delegate that calls initInvalidationTracker once the connection is open, and a tracker over
 * the single "Tab" table. It declares no auto migrations or specs, and its clearAllTables empties
 * only Tab. getTabDao creates one TabDao per database on first use and wires it to this instance
 * together with a DaoHelper and a CounterHelper.
 */
package com.bradelin.exbrowser.data.tabs;

import app.query.DaoHelper;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import app.dht.CounterHelper;
import app.dht.TabsOpenDelegate;

import tab.TabDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Tabs_Impl extends Tabs {
  public static final int DEFAULT = 0;
  // Volatile works with the double-checked creation in getTabDao, so a published DAO is always
  // seen fully set up.
  public volatile TabDao _tabDao;

  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
      return new TabsOpenDelegate(this);
  }

  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // Only changes to "Tab" notify observers, because there are no shadow tables or views.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "Tab");
  }

  // The open delegate lives in another package and cannot call the protected tracker setup itself.
  public final void initInvalidationTracker(@NonNull SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final void clearAllTables() {
    super.performClear(false, "Tab");
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> __typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // TabDao needs no type converter instances, which is why its list is empty.
    __typeConvertersMap.put(TabDao.class, Collections.<Class<?>>emptyList());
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
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  // Same double-checked lazy creation as the relay DAO.
  @Override
  public final TabDao getTabDao() {
    if (_tabDao != null) {
      return _tabDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the DAO between
        // the first check and taking the lock.
        if(_tabDao == null) {
          TabDao dao = new TabDao();
          dao.database = this;
          dao.helper = new DaoHelper(2);
          dao.counterHelper = new CounterHelper(0);
          // Published last, after the database and both helpers have been assigned.
          _tabDao = dao;
        }
        return _tabDao;
      }
    }
  }
}
