/*
 * Immutable description of a torrent: its identity, name, files, chunk size, total size and the
 * concatenated 20-byte chunk hashes. The static create method is the building path. It checks that
 * the hash bytes split into 20-byte hashes and supplies one default file when the list is empty.
 * It then lays the files end to end and appends to each file's chunkIndices the number of every
 * chunk its byte range overlaps. Equality, hashing and the string form cover the stored fields.
 */
package torrent.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Torrent extends com.umeng.commonsdk.CompatUtils {

    public final TorrentId torrentId;
    public final String name;
    public final androidx.constraintlayout.core.state.a_2 source;

    public final ArrayList files;
    public final long chunkSize;
    /**
     * Chunk hashes placed end to end, 20 bytes each; ChunkHashIterator slices them in order, so
     * hash n occupies bytes 20n to 20n+19.
     */
    public final byte[] chunkHashes;
    public final long size;

    // true when a default file was added because the given list of files was empty
    public final boolean defaultFileAdded;

    public final boolean isPrivate;
    public final long creationDate;
    public final String createdBy;

    /**
     * Stores the arguments as given and checks nothing; validation, the default file and chunk
     * assignment happen in create.
     */
    public Torrent(
            TorrentId torrentId,
            String name,
            androidx.constraintlayout.core.state.a_2 source,
            ArrayList files,
            byte[] chunkHashes,
            long size,
            long chunkSize,
            boolean isPrivate,
            long creationDate,
            String createdBy,
            boolean defaultFileAdded) {
        super(0);
        this.torrentId = torrentId;
        this.name = name;
        this.source = source;
        this.files = files;
        this.chunkHashes = chunkHashes;
        this.size = size;
        this.chunkSize = chunkSize;
        this.isPrivate = isPrivate;
        this.creationDate = creationDate;
        this.createdBy = createdBy;
        this.defaultFileAdded = defaultFileAdded;
    }

    /**
     * Builds a torrent and records, for every file, the indices of the chunks it overlaps.
     * An empty list of files gets a single file with the torrent's name and size.
     */
    public static Torrent create(TorrentId torrentId, String name,
                                 androidx.constraintlayout.core.state.a_2 source, ArrayList files, byte[] chunkHashes, long size, long chunkSize,
                                 boolean isPrivate, long creationDate, String createdBy) {

        // A 60-byte array holds three hashes and passes; a 50-byte array fails because 50 % 20 is
        // 10.
        if (chunkHashes.length % 20 != 0) {
            throw new RuntimeException("Invalid chunk hashes string -- length (" + chunkHashes.length + ") is not divisible by 20");
        }
        boolean defaultFileAdded = false;
        // The caller's list is modified in place: the default file is added to it, and that same
        // list becomes the torrent's files.
        if (files.isEmpty()) {
            files.add(TorrentFile.create(size, Collections.singletonList(name)));
            defaultFileAdded = true;
        }
        Torrent torrent = new Torrent(torrentId, name, source, files, chunkHashes,
                size, chunkSize, isPrivate, creationDate, createdBy, defaultFileAdded);

        // Assign files
        Map<Long, TorrentFile> startPoints = new HashMap<>();
        // Each file starts where the previous one ended, so file sizes 1000 and 1500 give starts 0
        // and 1000. A later file with the same start replaces the earlier map entry, so a
        // zero-length file followed by another file gets no chunk indices.
        long currentStartPoint = 0;
        for (Object item : Collections.unmodifiableList(torrent.files)) {
            TorrentFile file = (TorrentFile) item;
            file.toString();
            startPoints.put(currentStartPoint, file);
            currentStartPoint += file.size;
        }
        // Walks chunks by number until the whole size is covered; a size of 0 runs no iterations
        // and leaves every chunkIndices untouched.
        int pno = 0;
        long currentTorrentSize = torrent.size;
        while (currentTorrentSize > 0) {

            long from = torrent.chunkSize * pno;
            // Only the final chunk can be shorter: size 2500 with chunkSize 1024 gives chunks
            // [0,1024), [1024,2048) and [2048,2500).
            long currentChunkSize = Math.min(torrent.chunkSize, currentTorrentSize);
            long to = from + currentChunkSize;

            // filter files (select files which start and/or end is in given piece)
            ArrayList pf = new ArrayList<>();
            // Both ends are exclusive: a file matches when it starts before the chunk end and ends
            // after the chunk start. Map order is unspecified, but that only changes the order
            // within pf.
            for (Map.Entry<Long, TorrentFile> entry : startPoints.entrySet()) {
                long start = entry.getKey();
                if (start < to) {
                    TorrentFile file = entry.getValue();
                    long end = start + file.size;
                    if (from < end) {
                        pf.add(file);
                    }
                }
            }
            // With those numbers, the first file [0,1000) gets chunk 0, and the second file
            // [1000,2500) gets chunks 0, 1 and 2.
            int ordinality = pno;
                for (Object item : pf) {
                    TorrentFile file = (TorrentFile) item;
                    file.chunkIndices.add(ordinality);
                }
            currentTorrentSize -= currentChunkSize;
            pno += 1;
        }
        torrent.toString();
        return torrent;
    }

    /**
     * Compares every field; chunk hashes are compared by content, and files through the list's own
     * equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (o instanceof Torrent) {
            Torrent other = (Torrent) o;
            return isPrivate == other.isPrivate
                    && defaultFileAdded == other.defaultFileAdded
                    && size == other.size
                    && chunkSize == other.chunkSize
                    && creationDate == other.creationDate
                    && torrentId.equals(other.torrentId)
                    && name.equals(other.name)
                    && source.equals(other.source)
                    && files.equals(other.files)
                    && Arrays.equals(chunkHashes, other.chunkHashes)
                    && createdBy.equals(other.createdBy);
        }
        return false;
    }

    /**
     * Mixes the same fields that equals compares, so equal torrents get equal hashes.
     */
    @Override
    public final int hashCode() {
        int result = Boolean.hashCode(isPrivate);
        result = 31 * result + Boolean.hashCode(defaultFileAdded);
        result = androidx.constraintlayout.widget.HashAndText.hashStep(size, 31 * result, 31);
        result = androidx.constraintlayout.widget.HashAndText.hashStep(chunkSize, result, 31);
        result = androidx.constraintlayout.widget.HashAndText.hashStep(creationDate, result, 31);
        result = result + torrentId.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + files.hashCode();
        result = 31 * result + Arrays.hashCode(chunkHashes);
        result = 31 * result + createdBy.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "Torrent{" +
                "source=" + source +
                ", torrentId=" + torrentId +
                ", name='" + name + '\'' +
                ", files=" + files.toString() +
                ", chunkSize=" + chunkSize +
                ", chunkHashes=" + Arrays.toString(chunkHashes) +
                ", size=" + size +
                ", files=" + files +
                ", creationDate=" + creationDate +
                ", isPrivate=" + isPrivate +
                ", createdBy='" + createdBy + '\'' +
                '}';
    }
}
