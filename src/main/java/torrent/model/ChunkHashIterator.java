/*
 * Iterates over a torrent's concatenated chunk hashes and returns each 20-byte hash as a freshly
 * copied array; position is the byte offset of the next hash and grows by 20 on each next call.
 */
package torrent.model;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ChunkHashIterator implements Iterator {

  public final Torrent torrent;
  public int position;

  public ChunkHashIterator(Torrent torrent) {
    this.torrent = torrent;
  }

  @Override
  public final boolean hasNext() {
    return position < torrent.chunkHashes.length;
  }

  @Override
  public final Object next() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
    int from = position;
    int to = (position += 20);
    return Arrays.copyOfRange(torrent.chunkHashes, from, to);
  }
}
