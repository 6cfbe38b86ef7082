/*
 * The constructor does all the work, in fixed steps. It opens the torrent's files and lays the
 * non-empty ones end to end as one span. It cuts that span into chunk-sized pieces, each paired
 * with its expected hash. It then hashes the pieces on a thread pool. Fields are assigned only
 * after verification succeeds, so a built instance always holds verified progress. close() applies
 * the same action to every opened file handle that the failure path uses.
 */
package app.torrent;

import ads.ActionConsumer;
import app.blockcache.BlockSources;
import app.blockcache.LockedBlockMap;
import app.blockcache.LockedDataSource;
import app.blockcache.SynchronizedDataSource;
import app.blockcache.TrackingDataSource;
import app.discovery.TaskRunner;
import files.Closeable2;
import files.IoConfig;
import peer.extension.Collector;
import pages.PageDao;
import torrent.model.ChunkHashIterator;
import torrent.model.TorrentId;
import torrent.model.Torrent;
import torrent.model.TorrentFile;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Splits the torrent's files into chunk-sized data sources and verifies their stored data in
 * parallel before returning. The constructor throws on a wrong hash count, an interrupt or a
 * verification failure, after closing the files it opened.
 */
public final class TorrentStorage
implements Closeable {
    public final PageDao storage;
    /**
     * One entry per chunk. The verifier marks entries whose hash matched.
     */
    public final Assignment progress;
    public final ChunkVerifier verifier;
    /**
     * Every opened file handle, zero-size ones included; close() acts on these.
     */
    public final Set chunkKeys;
    public final ArrayList chunks;
    public final Torrent torrent;
    /**
     * Maps a chunk's index to the files its byte range touches, in span order.
     */
    public final HashMap chunkIndex;

    public TorrentStorage(PageDao storage, Torrent torrent, ChunkVerifier verifier) {
        this.storage = storage;
        this.torrent = torrent;
        this.verifier = verifier;
        List<TorrentFile> list = Collections.unmodifiableList(torrent.files);
        long totalSize = torrent.size;
        long chunkSize = torrent.chunkSize;
        // Blocks are 16384 bytes, or the whole chunk if chunks are smaller; a chunk size of 8192
        // gives 8192.
        long blockSize = 16384L > chunkSize ? chunkSize : 16384L;
        // The division is on longs and truncates before ceil, so this value is only a floor. It
        // sizes the collections below, which grow as needed.
        int chunkCount = (int)Math.ceil(totalSize / chunkSize);
        // Dividing by 0.75 gives room for chunkCount entries without a rehash at the default load
        // factor.
        HashMap<Integer, ArrayList<TorrentFile>> hashMap = new HashMap<Integer, ArrayList<TorrentFile>>((int)((double)chunkCount / 0.75) + 1);
        ArrayList<HashedChunk> arrayList = new ArrayList<HashedChunk>(chunkCount + 1);
        ChunkHashIterator chunkHashIterator = new ChunkHashIterator(torrent);
        LinkedHashMap<Closeable2, TorrentFile> linkedHashMap = new LinkedHashMap<Closeable2, TorrentFile>((int)((double)list.size() / 0.75) + 1);
        try {
            // The Collector is given this object and linkedHashMap; it fills the map with each
            // opened handle mapped to its TorrentFile.
            list.forEach(new Collector(7, this, linkedHashMap));
            ArrayList<Closeable2> arrayList2 = new ArrayList<Closeable2>();
            for (Closeable2 closeable2 : linkedHashMap.keySet()) {
                // Zero-size files take no place in the span but stay in linkedHashMap, so they are
                // still closed.
                if (closeable2.size <= 0L) continue;
                arrayList2.add(closeable2);
            }
            if (!arrayList2.isEmpty()) {
                // The span begins at offset 0 of the first non-empty file and ends at the end of
                // the last one.
                FileSpan fullSpan = FileSpan.of(arrayList2, 0L, ((Closeable2)android.support.v4.media.StringConcat.fromEnd(arrayList2, 1)).size);
                long remaining = totalSize;
                // Chunk k starts at k*chunkSize. Example: total 100 and chunk 30 give chunks at 0,
                // 30, 60 and 90, with the last one 10 bytes long.
                while (remaining > 0L) {
                    FileSpan chunkSpan = fullSpan.subSpan((long)arrayList.size() * chunkSize, Math.min(chunkSize, remaining));
                    // There must be a hash for every chunk; running out first means too few
                    // hashes.
                    if (!chunkHashIterator.hasNext()) throw new RuntimeException("Wrong number of chunk hashes in the torrent: too few");
                    ArrayList<TorrentFile> chunkFiles = new ArrayList<TorrentFile>();
                    int lastIndex = chunkSpan.lastIndex;
                    // lastIndex is inclusive, so the chunk's last file is included.
                    for (int i = 0; i <= lastIndex; ++i) {
                        Closeable2 closeable2 = (Closeable2)chunkSpan.files.get(i);
                        if (i != lastIndex) {
                            long fileSize = closeable2.size;
                        }
                        chunkFiles.add(linkedHashMap.get(closeable2));
                    }
                    // The key is the index the chunk is about to receive in arrayList.
                    hashMap.put(arrayList.size(), chunkFiles);
                    byte[] hash = (byte[])chunkHashIterator.next();
                    TrackingDataSource trackingDataSource = BlockSources.trackBlocks(chunkSpan, blockSize);
                    // One lock per chunk: the data source uses it whole, and the block map below
                    // takes only its read lock, so block map reads are ordered with the chunk's
                    // locked data access.
                    ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();
                    LockedDataSource lockedDataSource = new LockedDataSource(trackingDataSource, reentrantReadWriteLock);
                    SynchronizedDataSource synchronizedDataSource = new SynchronizedDataSource(lockedDataSource, new com.google.android.material.color.utilities.h_2(8));
                    LockedBlockMap lockedBlockMap = new LockedBlockMap(trackingDataSource.blockMap, reentrantReadWriteLock.readLock());
                    arrayList.add(new HashedChunk(synchronizedDataSource, lockedBlockMap, hash));
                    // On the last chunk this can go negative, which ends the loop.
                    remaining -= chunkSize;
                }
            }
            // Hashes left over after the last chunk mean the torrent lists too many.
            if (chunkHashIterator.hasNext()) throw new RuntimeException("Wrong number of chunk hashes in the threads.torrent: too many");
            int size = arrayList.size();
            Assignment progress = new Assignment(size);
            TorrentId payload = torrent.torrentId;
            if (arrayList.size() != size) {
                throw new IllegalArgumentException(androidx.constraintlayout.widget.HashAndText.ofInts(size, arrayList.size(), "Bitfield has different size than the list of chunks. Bitfield size: ", ", number of chunks: "));
            }
            HashedChunk[] hashedChunkArray = arrayList.toArray(ChunkVerifier.EMPTY_CHUNKS);
            int threadCount = IoConfig.threadCount;
            ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
            // one range per worker thread; the last range takes all remaining chunks
            ArrayList<ChunkRange> ranges = new ArrayList<ChunkRange>();
            // Example: 10 chunks and 3 threads give rangeLength 3 and the ranges (0,3), (3,6) and
            // (6,10). With 2 chunks and 4 threads, rangeLength is 0, giving (0,0) three times and
            // then (0,2).
            int rangeLength = hashedChunkArray.length / threadCount;
            int end;
            // With zero chunks no range is made, so the latch below starts at 0 and await returns
            // at once.
            for (int start = 0; start < hashedChunkArray.length; start = end) {
                end = ranges.size() == threadCount - 1 ? hashedChunkArray.length : start + rangeLength;
                ranges.add(new ChunkRange(start, end));
            }
            // await only returns once the latch has been counted down once per range.
            CountDownLatch latch = new CountDownLatch(ranges.size());
            int rangeCount = ranges.size();
            for (int i = 0; i < rangeCount; ++i) {
                ChunkRange chunkRange = ranges.get(i);
                executorService.execute(new TaskRunner(this.verifier, payload, hashedChunkArray, chunkRange, progress, latch, 1));
            }
            // Tasks already submitted still run; the pool takes no new work and its threads end
            // after the last task.
            executorService.shutdown();
            try {
                latch.await();
            }
            catch (InterruptedException interruptedException) {
                throw new RuntimeException("Unexpectedly interrupted");
            }
            // Checked only after every range has finished, so any worker's failure fails the whole
            // construction.
            if (this.verifier.failed.get()) throw new RuntimeException("Failed to verify threads.torrent data ");
            // Assigned only on success; every earlier throw leaves the object unbuilt.
            this.progress = progress;
            this.chunks = arrayList;
            this.chunkKeys = linkedHashMap.keySet();
            this.chunkIndex = hashMap;
        }
        catch (RuntimeException exception) {
            // No object is returned to close, so the files opened above are closed here.
            linkedHashMap.keySet().forEach(new ActionConsumer(1));
            throw exception;
        }
    }

    @Override
    public final void close() {
        // Applies the same action used on the failure path to each handle, including zero-size
        // files.
        ActionConsumer actionConsumer = new ActionConsumer(1);
        this.chunkKeys.forEach(actionConsumer);
    }

    @Override
    public final String toString() {
        return TorrentStorage.class.getName() + " <" + this.torrent.name + ">";
    }
}
