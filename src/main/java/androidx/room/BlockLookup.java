package androidx.room;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.jvm.functions.Function1;

import net.lanvirel.tls.Digest;

/**
 * The block lookup by hash that BlockLoader runs with kind 15: the data of the Block row whose hash is the
 * digest's bytes, or null. It is kind 15 of DispatchingFunction, whose other kinds are not in the build.
 */
public final class BlockLookup implements Function1<SQLiteConnection, byte[]> {
    public final Digest digest;
    public final int kind;

    public BlockLookup(Digest digest, int kind) {
        this.digest = digest;
        this.kind = kind;
    }

    @Override
    public byte[] invoke(SQLiteConnection connection) {
        // Prepared before the try, so a failing prepare leaves nothing to close.
        SQLiteStatement statement = connection.prepare("SELECT data FROM Block WHERE hash = ?");
        // The statement is closed even when binding or stepping throws.
        try {
            // The hash is matched as the digest's raw bytes, so stored hashes must be in that same
            // byte form.
            byte[] bytes = digest == null ? null : digest.toByteArray();
            // A null digest binds NULL, and "hash = NULL" never matches, so the result is null.
            if (bytes == null) statement.bindNull(1); else statement.bindBlob(1, bytes);
            // Only the first row is read; a NULL data column returns null, the same as no row.
            return statement.step() && !statement.isNull(0) ? statement.getBlob(0) : null;
        } finally {
            statement.close();
        }
    }
}
