/*
 * Updates two columns of the Tab row whose idx equals tabIndex, with the pair of columns chosen by
 * kind. Kind 0 writes text as the title and value as the uri; any other kind writes text as the
 * uri and value as the image. So the meaning of text depends on kind, and value must be a String
 * for kind 0 and a byte[] otherwise, or the cast throws.
 */
package app.dht;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.io.Serializable;

import kotlin.jvm.functions.Function1;

public final class TabUpdateAction implements Function1 {
    public final int kind;
    public final Serializable value;
    public final long tabIndex;
    public final String text;

    public TabUpdateAction(String text, Serializable value, long tabIndex, int kind) {
        this.kind = kind;
        this.text = text;
        this.value = value;
        this.tabIndex = tabIndex;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String uri = (String) this.value;
                long idx = this.tabIndex;
                String sql = "UPDATE Tab SET title = ?, uri = ? WHERE idx = ?";
                SQLiteStatement statement = ((SQLiteConnection) obj).prepare(sql);
                try {
                    String title = this.text;
                    if (title == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, title);
                    }
                    if (uri == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, uri);
                    }
                    // Parameter 3 is the idx placeholder in the WHERE clause; the binding order
                    // follows the SQL text.
                    statement.bindLong(3, idx);
                    statement.step();
                    // Exits the switch once finally has closed the statement, so the default
                    // branch does not also run.
                    break;
                } finally {
                    statement.close();
                }
            default:
                byte[] image = (byte[]) this.value;
                long idx2 = this.tabIndex;
                String sql2 = "UPDATE Tab SET uri = ?, image = ? WHERE idx = ?";
                SQLiteStatement statement2 = ((SQLiteConnection) obj).prepare(sql2);
                try {
                    String uri2 = this.text;
                    if (uri2 == null) {
                        statement2.bindNull(1);
                    } else {
                        statement2.bindText(1, uri2);
                    }
                    if (image == null) {
                        // A null image becomes SQL NULL, which clears the stored image; the image
                        // column allows this.
                        statement2.bindNull(2);
                    } else {
                        statement2.bindBlob(2, image);
                    }
                    statement2.bindLong(3, idx2);
                    statement2.step();
                    break;
                } finally {
                    statement2.close();
                }
        }
        return null;
    }
}
