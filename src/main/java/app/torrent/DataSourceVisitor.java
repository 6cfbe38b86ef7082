package app.torrent;

import files.Closeable2;

/**
 * Receives each file byte range [start, end) as data is read.
 */
public interface DataSourceVisitor {
    public void onBlock(Closeable2 file, long start, long end);
}
