/*
 * Creates, opens and checks the Room schema of the Relay database. createAllTables builds the
 * Relay table and Room's master table holding the identity hash. onOpen starts the invalidation
 * tracker of the owning database. onValidateSchema compares the table found on disk with the
 * expected column set.
 */
package relay;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.bradelin.exbrowser.data.relays.Relays_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, validates and opens the single Relay table at schema version 2 (the version Relays
 * declares).
 */
public final class RelayOpenDelegate extends RoomOpenDelegate {

    /**
     * Owning database; onOpen calls its initInvalidationTracker.
     */
    public final Relays_Impl database;

    public RelayOpenDelegate(Relays_Impl relaysImpl) {
        // The first hash must equal the identity hash that createAllTables writes.
        super(2, "1fc6875167226b797bb9899f2321ea65", "1fc6875167226b797bb9899f2321ea65");
        this.database = relaysImpl;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        // peerId is the primary key, so a replace-insert of the same relay overwrites its row.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Relay` (`peerId` BLOB NOT NULL, `raw` BLOB, PRIMARY KEY(`peerId`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the same identity hash the constructor passes, in the master table's row 42.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1fc6875167226b797bb9899f2321ea65')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        // Only Relay is dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Relay`");
    }

    @Override
    public final void onCreate(SQLiteConnection connection) {
    }

    @Override
    public final void onOpen(SQLiteConnection connection) {
        database.initInvalidationTracker(connection);
    }

    @Override
    public final void onPreMigrate(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection connection) {
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        HashMap<String, TableInfo.Column> columns = new HashMap<>(2);
        // Arguments are name, type, not-null, primary key position, default and origin: peerId is
        // the non-null key column at position 1, and raw is nullable and outside the key, matching
        // createAllTables.
        columns.put("peerId", new TableInfo.Column("peerId", "BLOB", true, 1, null, 1));
        columns.put("raw", new TableInfo.Column("raw", "BLOB", false, 0, null, 1));
        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
        HashSet<TableInfo.Index> indices = new HashSet<>(0);
        TableInfo expected = new TableInfo("Relay", columns, foreignKeys, indices);
        TableInfo found = TableInfo.read(connection, "Relay");
        // Any difference in columns, foreign keys or indices fails validation, and the message
        // lists both the expected and the found table.
        if (expected.equals(found)) {
            return new RoomOpenDelegate.ValidationResult(true, null);
        }
        return new RoomOpenDelegate.ValidationResult(false, "Relay(relay.Relay).\n Expected:\n" + expected + "\n Found:\n" + found);
    }
}
