/*
 * Overwrites title, uri and image of the Tab row whose idx equals tabIndex, preparing the
 * statement on the connection given to invoke. Nulls are bound as SQL NULL rather than skipped, so
 * each of the three columns is always written.
 */
package app.dht;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

public final class TabFullUpdateAction implements Function1 {
    public final String title;
    public final String uri;
    public final byte[] image;
    public final long tabIndex;

    public TabFullUpdateAction(long tabIndex, String title, String uri, byte[] image) {
        this.title = title;
        this.uri = uri;
        this.image = image;
        this.tabIndex = tabIndex;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        long idx = this.tabIndex;
        String sql = "UPDATE Tab SET title = ?, uri = ?, image = ? WHERE idx = ?";
        // Placeholders 1 to 4 follow the order of the SQL text: title, uri and image, then idx in
        // the WHERE clause.
        SQLiteStatement statement = ((SQLiteConnection) obj).prepare(sql);
        try {
            String title = this.title;
            if (title == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, title);
            }
            String uri = this.uri;
            if (uri == null) {
                statement.bindNull(2);
            } else {
                statement.bindText(2, uri);
            }
            byte[] image = this.image;
            if (image == null) {
                statement.bindNull(3);
            } else {
                statement.bindBlob(3, image);
            }
            statement.bindLong(4, idx);
            statement.step();
            return null;
        } finally {
            // Runs even when binding or step throws, so the prepared statement is never left open.
            statement.close();
        }
    }
}
