/*
 * Tells Room how to build, open, migrate and check a schema-version-2 database that holds one
 * Block table of blobs keyed by hash. createAllTables also writes the identity hash that Room
 * compares on later opens. onValidateSchema checks the live table against the expected layout, so
 * a mismatch is reported instead of used.
 */
package storage;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.bradelin.exbrowser.data.blocks.Blocks_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class BlockOpenDelegate extends RoomOpenDelegate {
    public final Blocks_Impl database;

    public BlockOpenDelegate(Blocks_Impl blocksImpl) {
        // The first hash is the same one createAllTables stores in room_master_table; both must
        // change together when the schema changes.
        super(2, "b5f98e90b67672f0d5619d0bc7dac0fb", "8ef03b6f64c1d735aa634bc82c7d7a5d");
        this.database = blocksImpl;
    }

    @Override  // androidx.room.RoomOpenDelegate
    public final void createAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Block` (`hash` BLOB NOT NULL, `data` BLOB NOT NULL, PRIMARY KEY(`hash`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5f98e90b67672f0d5619d0bc7dac0fb')");
    }

    @Override  // androidx.room.RoomOpenDelegate
    public final void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Block`");
    }

    @Override  // androidx.room.RoomOpenDelegate
    public final void onCreate(SQLiteConnection connection) {
    }

    @Override  // androidx.room.RoomOpenDelegate
    public final void onOpen(SQLiteConnection connection) {
        // Starts change tracking on each open so that observers learn of writes to Block.
        this.database.initInvalidationTracker(connection);
    }

    @Override  // androidx.room.RoomOpenDelegate
    public final void onPostMigrate(SQLiteConnection connection) {
    }

    @Override  // androidx.room.RoomOpenDelegate
    public final void onPreMigrate(SQLiteConnection connection) {
        // Removes full-text sync triggers before the migration runs.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override  // androidx.room.RoomOpenDelegate
    public final ValidationResult onValidateSchema(SQLiteConnection connection) {
        HashMap columns = new HashMap(2);
        // hash has primary-key position 1 and data has 0, matching PRIMARY KEY(`hash`); both are
        // NOT NULL.
        columns.put("hash", new TableInfo.Column("hash", "BLOB", true, 1, null, 1));
        columns.put("data", new TableInfo.Column("data", "BLOB", true, 0, null, 1));
        HashSet foreignKeys = new HashSet(0);
        HashSet indices = new HashSet(0);
        TableInfo expected = new TableInfo("Block", columns, foreignKeys, indices);
        TableInfo found = TableInfo.read(connection, "Block");
        // Any difference in columns, keys or indices fails validation, and the message includes
        // both layouts.
        if(expected.equals(found)) {
            return new ValidationResult(true, null);
        }
        return new ValidationResult(false, "Block(com.bradelin.exbrowser.data.blocks.Block).\n Expected:\n" + expected + "\n Found:\n" + found);
    }
}
