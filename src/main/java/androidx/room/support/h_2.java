/*
 * Picks by kind one of five static helpers of AutoClosingSupportSQLiteStatement, applied to the
 * SupportSQLiteStatement passed to invoke. Any other kind applies a helper of
 * AutoClosingSupportSQLiteDatabase to a SupportSQLiteDatabase. The only state is the kind, so one
 * instance can be reused.
 */
package androidx.room.support;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import functions.Function1;

public final class h_2 implements Function1 {
    // selects the operation performed by invoke
    public final int a;

    public h_2(int kind) {
        this.a = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.a) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.g(
                        (SupportSQLiteStatement) p0);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.b(
                        (SupportSQLiteStatement) p0);
            case 2:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.a(
                        (SupportSQLiteStatement) p0);
            case 3:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.d(
                        (SupportSQLiteStatement) p0);
            case 4:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteStatement.c(
                        (SupportSQLiteStatement) p0);
            // The expected argument type changes here, so a statement passed with an unlisted kind
            // fails the cast with ClassCastException.
            default:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.a(
                        (SupportSQLiteDatabase) p0);
        }
    }
}
