/*
 * Pairs a chunk's readable data source with a block map guarded by a lock, and with the chunk's
 * expected hash. ChunkVerifier reads the source and compares its digest with this hash. Equality
 * and hashing cover all three fields. The hash is a byte array, so Objects.equals and
 * Objects.hashCode compare it by reference: two chunks whose equal hash bytes sit in distinct
 * arrays are not equal.
 */
package app.torrent;

import app.blockcache.LockedBlockMap;
import app.blockcache.SynchronizedDataSource;

import java.util.Objects;

public final class HashedChunk
extends com.umeng.commonsdk.CompatUtils {
    public final SynchronizedDataSource source;
    public final LockedBlockMap guard;
    public final byte[] hash;

    public HashedChunk(SynchronizedDataSource synchronizedDataSource, LockedBlockMap lockedBlockMap, byte[] hash) {
        super(0);
        this.source = synchronizedDataSource;
        this.guard = lockedBlockMap;
        this.hash = hash;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof HashedChunk) {
            HashedChunk hashedChunk = (HashedChunk)object;
            return this.source.equals(hashedChunk.source) && this.guard.equals(hashedChunk.guard) && Objects.equals(this.hash, hashedChunk.hash);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Computed as hash(hash) + 31*(guard.hashCode() + 31*source.hashCode()), combining the
        // three fields in the same order as equals.
        return Objects.hashCode(this.hash) + (this.guard.hashCode() + this.source.hashCode() * 31) * 31;
    }

    @Override
    public final String toString() {
        Object object;
        int i;
        Object[] objectArray = new Object[]{this.source, this.guard, this.hash};
        // Labels a, b and c map by position to source, guard and hash. The hash prints with the
        // array's default toString, not as its bytes.
        String[] stringArray = "a;b;c".length() == 0 ? new String[]{} : "a;b;c".split(";");
        StringBuilder stringBuilder = new StringBuilder();
        com.umeng.commonsdk.CompatUtils.appendSimpleName(HashedChunk.class, stringBuilder, "[");
        for (i = 0; i < stringArray.length; ++i) {
            object = stringArray[i];
            stringBuilder.append((String)object);
            stringBuilder.append("=");
            stringBuilder.append(objectArray[i]);
            if (i == stringArray.length - 1) continue;
            stringBuilder.append(", ");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }
}
