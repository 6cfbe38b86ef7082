/*
 * Supplies the concrete Room database for relays. It gives Room an open delegate, an invalidation
 * tracker that watches only the "Relay" table, and empty sets of auto migrations and migration
 * specs. It also creates a single Registry DAO for this instance on first use. The open delegate
 * calls back into initInvalidationTracker with the opened connection, so tracker setup happens
 * while the database opens.
 */
package com.bradelin.exbrowser.data.relays;

import app.query.DaoHelper;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import relay.Registry;
import relay.RelayOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Relays_Impl extends Relays {
  public static final int DEFAULT = 0;
  // Volatile so the unlocked first read in getRelayDao only ever sees a DAO that another thread
  // has fully published.
  public volatile Registry _relayDao;

  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
      return new RelayOpenDelegate(this);
  }

  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only writes to "Relay" notify observers.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "Relay");
  }

  // The open delegate lives in another package and cannot call the protected tracker setup itself.
  public final void initInvalidationTracker(@NonNull SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final void clearAllTables() {
    // Empties only the Relay table; StateModel.interceptRequest calls this before each new peer
    // connection.
    super.performClear(false, "Relay");
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> __typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registry is declared with an empty converter list, so no converter instances need to be
    // supplied when the database is built.
    __typeConvertersMap.put(Registry.class, Collections.<Class<?>>emptyList());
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

  @Override
  public final Registry getRelayDao() {
    if (_relayDao != null) {
      return _relayDao;
    } else {
      // The lock and the second null check stop two racing threads from each creating a DAO.
      synchronized(this) {
        if(_relayDao == null) {
          Registry dao = new Registry();
          dao.database = this;
          dao.helper = new DaoHelper(1);
          // All fields are set before this volatile write, so readers on the fast path never see a
          // half-wired DAO.
          _relayDao = dao;
        }
        return _relayDao;
      }
    }
  }
}
