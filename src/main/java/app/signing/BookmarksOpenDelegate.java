/*
 * Tells Room how to create, drop, open and validate a database holding one Bookmark table keyed by
 * uri. The table shape appears twice, in the SQL of createAllTables and in the expected TableInfo
 * of onValidateSchema, and the identity hash given to the constructor is also written into
 * room_master_table, so each pair must change together.
 */
package app.signing;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import com.bradelin.exbrowser.data.books.Bookmarks_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class BookmarksOpenDelegate extends RoomOpenDelegate {
    public final Bookmarks_Impl database;

    public BookmarksOpenDelegate(Bookmarks_Impl database) {
        // Passes schema version 1 and two hashes; the first must equal the value stored in
        // room_master_table below.
        super(1, "75461b334a3dbb48e4bcc5a0bc787239", "ae57121cd7b89b0bba79253badee9a30");
        this.database = database;
    }

    @Override
    public void createAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `Bookmark` (`uri` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` BLOB, PRIMARY KEY(`uri`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 holds the identity hash; INSERT OR REPLACE keeps a single row if creation runs
        // again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '75461b334a3dbb48e4bcc5a0bc787239')");
    }

    @Override
    public void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `Bookmark`");
    }

    @Override
    public void onCreate(SQLiteConnection connection) {
    }

    @Override
    public void onOpen(SQLiteConnection connection) {
        this.database.initInvalidationTracker(connection);
    }

    @Override
    public void onPostMigrate(SQLiteConnection connection) {
    }

    @Override
    public void onPreMigrate(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        HashMap<String, TableInfo.Column> hashMap = new HashMap<>(3);
        // Column arguments are name, type, not-null, primary-key position, default and origin;
        // only uri has position 1, and icon is the one nullable column, matching the CREATE TABLE.
        hashMap.put("uri", new TableInfo.Column("uri", "TEXT", true, 1, null, 1));
        hashMap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashMap.put("icon", new TableInfo.Column("icon", "BLOB", false, 0, null, 1));
        TableInfo tableInfo = new TableInfo("Bookmark", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        TableInfo tableInfoRead = TableInfo.read(connection, "Bookmark");
        // Any difference from the table found on disk fails validation, and the message prints
        // both shapes.
        if (!tableInfo.equals(tableInfoRead)) {
            return new RoomOpenDelegate.ValidationResult(false, "Bookmark(com.bradelin.exbrowser.data.books.Bookmark).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoRead);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
