/*
 * Builds a TrackingDataSource at offset 0 over a source, with a new empty BlockMap whose geometry
 * comes from the source's length and the given block size.
 */
package app.blockcache;

import java.util.BitSet;

public interface BlockSources {
   static TrackingDataSource trackBlocks(DataSource source, long blockSize) {
      long length = source.length();
      // A negative length or block size is rejected with IllegalArgumentException.
      if (length >= 0L && blockSize >= 0L) {
         long blockCount = (long)Math.ceil((double)length / blockSize);
         // The count must fit an int because BlockMap.blockCount and BitSet indices are ints.
         if (blockCount <= Integer.MAX_VALUE) {
            long lastBlockSize = length % blockSize;
            long lastBlockStart;
            // When the length divides evenly, the remainder is 0 and the last block is a full one:
            // length 8 with block size 4 gives lastBlockStart 4 and lastBlockSize 4, while length
            // 10 gives 8 and 2.
            if (lastBlockSize > 0L) {
               lastBlockStart = length - lastBlockSize;
            } else {
               lastBlockStart = length - blockSize;
               lastBlockSize = blockSize;
            }

            int blocks = (int)blockCount;
            BitSet cachedBlocks = new BitSet(blocks);
            return new TrackingDataSource(source, 0L, new BlockMap(length, blockSize, blocks, lastBlockSize, lastBlockStart, cachedBlocks));
         } else {
            StringBuilder message = new StringBuilder("Too many blocks: length (");
            message.append(length);
            message.append("), block size (");
            message.append(blockSize);
            message.append("), total blocks (");
            message.append(blockCount);
            message.append(")");
            throw new IllegalArgumentException(message.toString());
         }
      } else {
         StringBuilder message = new StringBuilder("Illegal arguments: length (");
         message.append(length);
         message.append("), block size (");
         message.append(blockSize);
         message.append(")");
         throw new IllegalArgumentException(message.toString());
      }
   }
}
