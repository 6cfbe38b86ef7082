/*
 * Supplies Room with a delete statement and its argument binding for one of two entities, chosen
 * by kind: kind 0 deletes a Tab row by idx, any other kind deletes a Bookmark row by uri.
 * createQuery gives the SQL with a single placeholder, and bind fills that placeholder from each
 * entity passed in.
 */
package app.dht;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import app.signing.Bookmark;

public final class CounterHelper extends EntityDeleteOrUpdateAdapter {
    public final int kind;

    public CounterHelper(int kind) {
        this.kind = kind;
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final void bind(SQLiteStatement statement, Object obj) {
        switch (this.kind) {
            case 0:
                // Index 1 is the lone placeholder in the SQL that createQuery returns for the same
                // kind. obj must be a TabItem here, or the cast throws.
                statement.bindLong(1, ((TabItem) obj).idx);
                return;
            default:
                String uri = ((Bookmark) obj).uri;
                if (uri == null) {
                    statement.bindNull(1);
                    return;
                } else {
                    statement.bindText(1, uri);
                    return;
                }
        }
    }

    @Override // androidx.room.EntityDeleteOrUpdateAdapter
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `Tab` WHERE `idx` = ?";
            default:
                return "DELETE FROM `Bookmark` WHERE `uri` = ?";
        }
    }
}
