/*
 * Wraps the raw bytes that identify a torrent; IDs are compared and hashed by content and printed
 * as hex.
 */
package torrent.model;

import java.util.Arrays;
import java.util.Objects;

import com.umeng.commonsdk.CompatUtils;
import okio.ByteString;

public final class TorrentId extends CompatUtils {

    public final byte[] bytes;

    /**
     * Keeps the given array without checking its length; fromBytes is the checked path.
     */
    public TorrentId(byte[] bytes) {
        super(0);
        this.bytes = bytes;
    }

    /**
     * Rejects null and any length other than 20, so IDs made here always hold exactly 20 bytes.
     */
    public static TorrentId fromBytes(byte[] bytes) {
        Objects.requireNonNull(bytes);
        if (bytes.length != 20) {
            throw new RuntimeException("Illegal threads.torrent ID length: " + bytes.length);
        }
        return new TorrentId(bytes);
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // TorrentId is final, so this accepts only TorrentId instances, compared by byte content.
        if (o != null && TorrentId.class.isAssignableFrom(o.getClass())) {
            byte[] other = ((TorrentId) o).bytes;
            return Arrays.equals(bytes, other);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public final String toString() {
        // Lowercase hex from okio, two characters per byte: 40 characters for a 20-byte ID.
        return ByteString.of(bytes).hex();
    }

}
