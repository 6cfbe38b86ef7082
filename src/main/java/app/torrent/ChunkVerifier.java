/*
 * Checks stored chunk data against expected hashes and records each chunk that matches.
 * verifyRange walks the chunks at indices fromIndex up to, but not including, toIndex. A matching
 * chunk is marked in the shared progress object, and a PieceEvent is posted if anyone is
 * subscribed. Several threads can run verifyRange on disjoint ranges with one verifier, so failure
 * is reported through a shared AtomicBoolean rather than a return value.
 */
package app.torrent;

import app.blockcache.SynchronizedDataSource;
import app.digest.DigestKey;
import app.digest.DigestUpdater;
import app.ui.handlers.TaskHolder;
import torrent.events.PieceEvent;
import torrent.model.TorrentId;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChunkVerifier {
    public final TaskHolder bus;
    public final DigestKey digestSource;
    /**
     * Set by any worker that hits a Throwable and never reset in this class. TorrentStorage reads
     * it after all ranges finish.
     */
    public final AtomicBoolean failed = new AtomicBoolean(false);
    /**
     * Passed to List.toArray only to give the result its element type.
     */
    public static final HashedChunk[] EMPTY_CHUNKS = new HashedChunk[0];

    public ChunkVerifier(TaskHolder bus, DigestKey digestSource) {
        this.bus = bus;
        this.digestSource = digestSource;
    }

    public final void verifyRange(TorrentId torrentId, HashedChunk[] chunks, int fromIndex, int toIndex, Assignment progress) {
        for (int i = fromIndex; i < toIndex; ++i) {
            try {
                // A one-element array lets the visitor write a value back. A chunk is hashed only
                // when this first read leaves it at 0.
                int[] blockArray = new int[]{0};
                chunks[i].source.readBlocks(new androidx.constraintlayout.core.state.a_2(blockArray, 5));
                if (blockArray[0] != 0) continue;
                HashedChunk hashedChunk = chunks[i];
                byte[] expectedHash = hashedChunk.hash;
                DigestKey digestSource = this.digestSource;
                SynchronizedDataSource source = hashedChunk.source;
                MessageDigest digest = digestSource.newDigest();
                // The second read passes every block of the chunk through the digest before
                // comparing.
                source.readBlocks(new DigestUpdater(digestSource, digest, 1));
                // A hash mismatch is not an error; the chunk simply stays unmarked.
                if (!Arrays.equals(expectedHash, digest.digest())) continue;
                progress.markComplete(i);
                TaskHolder bus = this.bus;
                // The timestamp is taken before the subscriber check, so it is read even when no
                // event is posted.
                long currentTimeMillis = System.currentTimeMillis();
                if (!bus.hasSubscribers(PieceEvent.class)) continue;
                long sequence = bus.nextSequence();
                bus.post(new PieceEvent(sequence, currentTimeMillis, torrentId, i));
            }
            catch (Throwable throwable) {
                this.failed.set(true);
                // Only this range stops; other threads keep going until their ranges end.
                break;
            }
        }
    }
}
