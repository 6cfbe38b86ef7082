/*
 * Tells Room how to create, drop, open and check the schema of the tabs database, which holds the
 * single table Tab. The constructor gives schema version 1 and two identity hashes.
 * createAllTables stores the first hash in room_master_table, which Room compares on open to
 * detect a mismatched schema. onValidateSchema rebuilds the expected layout of Tab and compares it
 * with what the database contains.
 */
package app.dht;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.bradelin.exbrowser.data.tabs.Tabs_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class TabsOpenDelegate extends RoomOpenDelegate {
    public final Tabs_Impl tabs;

    public TabsOpenDelegate(Tabs_Impl impl) {
        super(1, "6b2025cf49adfd00dfbf270ac19086a2", "f04b80ea62c37f382bfa384808eadd68");
        this.tabs = impl;
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void createAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Tab` (`idx` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `uri` TEXT NOT NULL, `image` BLOB)");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here must stay identical to the first constructor argument; id 42 keys
        // the single row that holds it.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b2025cf49adfd00dfbf270ac19086a2')");
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Tab`");
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void onCreate(SQLiteConnection connection) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void onOpen(SQLiteConnection connection) {
        this.tabs.initInvalidationTracker(connection);
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void onPostMigrate(SQLiteConnection connection) {
    }

    @Override // androidx.room.RoomOpenDelegate
    public final void onPreMigrate(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override // androidx.room.RoomOpenDelegate
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        HashMap columns = new HashMap(4);
        // Column arguments are name, type, not-null flag, primary-key position, default value and
        // origin; idx is the only column with a primary-key position, 1.
        columns.put("idx", new TableInfo.Column("idx", "INTEGER", true, 1, null, 1));
        columns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        columns.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        // image is the only nullable column, matching the BLOB declared without NOT NULL in
        // createAllTables.
        columns.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, 1));
        HashSet foreignKeys = new HashSet(0);
        HashSet indices = new HashSet(0);
        TableInfo tableInfo = new TableInfo("Tab", columns, foreignKeys, indices);
        TableInfo read = TableInfo.read(connection, "Tab");
        // Any difference in columns, types, nullability or keys fails validation, and the message
        // shows both layouts.
        if (!tableInfo.equals(read)) {
            return new RoomOpenDelegate.ValidationResult(false, "Tab(com.bradelin.exbrowser.data.tabs.Tab).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
