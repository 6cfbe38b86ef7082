/*
 * Supplies Room with what it needs for the Peers database and its table "Peer": the open delegate,
 * an invalidation tracker for that table, no type converters or auto-migrations, and one lazily
 * built PeerDao. Room calls the create methods while it builds and opens the database, and peerDao
 * returns the same DAO on every call.
 */
package com.bradelin.exbrowser.data.peers;

import app.query.DaoHelper;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegateMarker;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.SQLiteConnection;

import app.query.PeerDao;
import app.query.PeersOpenDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Peers_Impl extends Peers {
  // Schema version, the one Peers declares.
  public static final int version = 2;
  // Written only inside the synchronized block of peerDao; being volatile lets the unlocked read
  // see it fully set up.
  public volatile PeerDao _peerDao;

  @Override
  @NonNull
  public final RoomOpenDelegateMarker createOpenDelegate() {
      return new PeersOpenDelegate(this);
  }

  @Override
  @NonNull
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables or views, so observers are told only about changes to "Peer".
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "Peer");
  }

  // The open delegate lives in another package and cannot call the protected tracker setup itself.
  public final void initInvalidationTracker(@NonNull SQLiteConnection connection) {
    internalInitInvalidationTracker(connection);
  }

  @Override
  public final void clearAllTables() {
    // false: there are no foreign keys to switch off while Room empties "Peer".
    super.performClear(false, "Peer");
  }

  @Override
  @NonNull
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> __typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // PeerDao needs no converter instances from the builder.
    __typeConvertersMap.put(PeerDao.class, Collections.<Class<?>>emptyList());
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
    // No auto-migrations are listed for this schema, so Room applies none on its own.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public final PeerDao peerDao() {
    if (_peerDao != null) {
      return _peerDao;
    } else {
      synchronized(this) {
        if(_peerDao == null) {
          // db and insertAdapter (DaoHelper kind 0) are set before the DAO is published, so the
          // unlocked path never returns one without them. A thread that waited on the lock returns
          // the DAO already stored.
          PeerDao dao = new PeerDao();
          dao.db = this;
          dao.insertAdapter = new DaoHelper(0);
          _peerDao = dao;
        }
        return _peerDao;
      }
    }
  }
}
