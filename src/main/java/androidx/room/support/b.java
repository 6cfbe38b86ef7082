/*
 * Binds an int to one of three helpers of AutoClosingSupportSQLiteDatabase, applied later to the
 * SupportSQLiteDatabase passed to invoke. Any other kind fails.
 */
package androidx.room.support;

import androidx.sqlite.db.SupportSQLiteDatabase;

import functions.Function1;

public final class b implements Function1 {
    // selects the operation performed by invoke
    public final int a;
    /**
     * Passed to each helper, and reported as the index in the out-of-range message.
     */
    public final int b;

    public b(int index, int kind) {
        this.a = kind;
        this.b = index;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.a) {
            case 0:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.i(
                        this.b, (SupportSQLiteDatabase) p0);
            case 1:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.m(
                        this.b, (SupportSQLiteDatabase) p0);
            case 2:
                return AutoClosingRoomOpenHelper.AutoClosingSupportSQLiteDatabase.o(
                        this.b, (SupportSQLiteDatabase) p0);
            default:
                ((Integer) p0).intValue();
                throw new IndexOutOfBoundsException(
                        "Collection doesn't contain element at index " + this.b + ".");
        }
    }
}
