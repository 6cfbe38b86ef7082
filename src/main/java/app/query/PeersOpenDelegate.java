/*
 * Tells Room how to create, drop, open and validate a database at schema version 2 that holds a
 * single Peer table. createAllTables also writes the identity hash into room_master_table.
 * onValidateSchema compares the expected Peer layout with what is actually on disk and reports a
 * mismatch with both descriptions.
 */
package app.query;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.bradelin.exbrowser.data.peers.Peers_Impl;

import java.util.HashMap;
import java.util.HashSet;

// Open delegate
public final class PeersOpenDelegate extends RoomOpenDelegate {


    public final Peers_Impl database;

    public PeersOpenDelegate(Peers_Impl db) {
        // The first hash string here is the same one that createAllTables stores in
        // room_master_table, so the two literals change together.
        super(2, "6a09fbc0c7123530395165519b5039e3", "84aa5b4f57b55332e2966141d1ceebdf");
        this.database = db;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Peer` (`peerId` BLOB NOT NULL, `raw` BLOB, PRIMARY KEY(`peerId`))");
        SQLite.execSQL(connection,  "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the single identity hash record; OR REPLACE keeps a re-run of this
        // statement from adding a second row.
        SQLite.execSQL(connection,  "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6a09fbc0c7123530395165519b5039e3')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Peer`");
 }

 @Override
 public final void onCreate(SQLiteConnection connection) {}

 @Override
 public final void onOpen(SQLiteConnection connection) {
     // Starts the database's invalidation tracking on every open, using this connection.
     database.initInvalidationTracker(connection);

 }

    @Override
    public final void onPostMigrate(SQLiteConnection connection) {

 }

    @Override
    public final void onPreMigrate(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
 }

    @Override
    public final ValidationResult onValidateSchema(SQLiteConnection connection) {
        var _columnsPeer = new HashMap<String, TableInfo.Column>(2);
        // The expected peerId column is BLOB, NOT NULL, first in the primary key and without a
        // default; raw is nullable and not part of the key.
        _columnsPeer.put("peerId", new TableInfo.Column("peerId", "BLOB", true, 1, null, 1));
        _columnsPeer.put("raw", new TableInfo.Column("raw", "BLOB", false, 0, null, 1));
        var _foreignKeysPeer = new HashSet<TableInfo.ForeignKey>(0);
        var _indicesPeer = new HashSet<TableInfo.Index>(0);
        var _infoPeer = new TableInfo("Peer", _columnsPeer, _foreignKeysPeer, _indicesPeer);
        var _existingPeer = TableInfo.read(connection, "Peer");
        if (!_infoPeer.equals(_existingPeer)) {
            return new RoomOpenDelegate.ValidationResult(false, "Peer(com.bradelin.exbrowser.data.peers.Peer).\n Expected:\n" + _infoPeer + "\n Found:\n" + _existingPeer);
        } else {
            return new ValidationResult(true, null);
        }
    }
}
