/*
 * Captures two objects and a kind, then forwards them with the SupportSQLiteDatabase passed to
 * invoke. Kind 0 treats them as a statement and a function, and any other kind as an SQL string
 * and its bind arguments.
 */
package androidx.room.support;

import androidx.sqlite.db.SupportSQLiteDatabase;

import functions.Function1;

public final class i_2 implements Function1 {
    // selects the operation performed by invoke
    public final int a;
    /**
     * The types of b and c depend on the kind and are checked only by the casts in invoke, so a
     * wrong pairing fails at call time, not at construction.
     */
    public final Object b;
    public final Object c;

    public i_2(int kind, Object first, Object second) {
        this.a = kind;
        this.b = first;
        this.c = second;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.a) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.e(
                        (AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement) this.b,
                        (Function1) this.c,
                        (SupportSQLiteDatabase) p0);
            default:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.g(
                        (String) this.b,
                        (Object[]) this.c,
                        (SupportSQLiteDatabase) p0);
        }
    }
}
