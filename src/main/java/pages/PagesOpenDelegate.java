/*
 * Room open delegate for a database at schema version 1 that holds one table, Page. Room calls
 * createAllTables when the database is first created, dropAllTables for a destructive migration,
 * onPreMigrate before migrating, onOpen once the connection is ready, and onValidateSchema to
 * check the stored Page table against the expected layout.
 */
package pages;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.bradelin.exbrowser.data.pages.Pages_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class PagesOpenDelegate extends RoomOpenDelegate {

    public final Pages_Impl database;

    public PagesOpenDelegate(Pages_Impl pages) {
        // Passes the version, the identity hash and the legacy hash. The identity hash must equal
        // the one written into room_master_table by createAllTables.
        super(1, "21d924d6d2e08d281c3b418cf2bd1843", "8236bf059eae2b4266f227830c2024fe");
        database = pages;
    }

    @Override
    public final void createAllTables(SQLiteConnection sQLiteConnection) {
        // peerId is the non-null primary key, so each peer has at most one row; cid may be null.
        SQLite.execSQL(sQLiteConnection, "CREATE TABLE IF NOT EXISTS `Page` (`peerId` BLOB NOT NULL, `cid` BLOB, PRIMARY KEY(`peerId`))");
        SQLite.execSQL(sQLiteConnection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(sQLiteConnection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '21d924d6d2e08d281c3b418cf2bd1843')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection sQLiteConnection) {

        SQLite.execSQL(sQLiteConnection, "DROP TABLE IF EXISTS `Page`");
    }

    @Override
    public final void onCreate(SQLiteConnection sQLiteConnection) {
    }

    @Override
    public final void onPreMigrate(SQLiteConnection sQLiteConnection) {
        DBUtil.dropFtsSyncTriggers(sQLiteConnection);
    }

    @Override
    public final void onOpen(SQLiteConnection sQLiteConnection) {
        // Hands the opened connection to the database's invalidation tracker.
        database.initInvalidationTracker(sQLiteConnection);
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection sQLiteConnection) {
        HashMap columns = new HashMap<>(2);
        // The Column arguments are name, type, not-null flag, primary-key position, default value
        // and origin flag. peerId is key column 1, and cid, at position 0, lies outside the key.
        columns.put("peerId", new TableInfo.Column("peerId", "BLOB", true, 1, null, 1));
        columns.put("cid", new TableInfo.Column("cid", "BLOB", false, 0, null, 1));
        HashSet foreignKeys = new HashSet(0);
        HashSet indices = new HashSet(0);
        TableInfo tableInfo = new TableInfo("Page", columns, foreignKeys, indices);
        TableInfo tableInfoRead = TableInfo.read(sQLiteConnection, "Page");
        if (tableInfo.equals(tableInfoRead)) {
            return new RoomOpenDelegate.ValidationResult(true, null);
        }
        // A mismatch returns false with a message that shows the expected and the found table
        // descriptions.
        return new RoomOpenDelegate.ValidationResult(false, "Page(com.bradelin.exbrowser.data.pages.Page).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection sQLiteConnection) {
    }
}
