/*
 * Updates a single column of the Tab row whose idx equals tabIndex: kind 0 writes value as the
 * title, and any other kind writes value as the image bytes. value is typed Serializable so one
 * class can carry either a String or a byte[]. invoke always returns null.
 */
package app.dht;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.io.Serializable;

import kotlin.jvm.functions.Function1;

public final class TabPartialUpdateAction implements Function1 {
    public final int kind;
    public final long tabIndex;
    public final Serializable value;

    public TabPartialUpdateAction(Serializable value, long tabIndex, int kind) {
        this.kind = kind;
        this.value = value;
        this.tabIndex = tabIndex;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        long idx = this.tabIndex;
        Serializable value = this.value;
        switch (kind) {
            case 0:
                // value must be a String or null here; a byte[] with kind 0 throws
                // ClassCastException before any statement is prepared.
                String title = (String) value;
                String sql = "UPDATE Tab SET title = ? WHERE idx = ?";
                SQLiteStatement statement = ((SQLiteConnection) obj).prepare(sql);
                try {
                    if (title == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, title);
                    }
                    statement.bindLong(2, idx);
                    statement.step();
                    // Leaves the switch after finally has closed the statement, so the image
                    // update below is not reached.
                    break;
                } finally {
                    statement.close();
                }
            default:
                // A null value clears the image, the one nullable column in the Tab schema.
                byte[] image = (byte[]) value;
                String sql2 = "UPDATE Tab SET image = ? WHERE idx = ?";
                SQLiteStatement statement2 = ((SQLiteConnection) obj).prepare(sql2);
                try {
                    if (image == null) {
                        statement2.bindNull(1);
                    } else {
                        statement2.bindBlob(1, image);
                    }
                    statement2.bindLong(2, idx);
                    statement2.step();
                    break;
                } finally {
                    statement2.close();
                }
        }
        return null;
    }
}
