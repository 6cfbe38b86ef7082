/*
 * Records which fixed-size blocks of a source of known length have been written, one BitSet bit
 * per block. BlockSources.trackBlocks computes the geometry once, TrackingDataSource calls
 * markWritten after each write to set bits, and LockedBlockMap reads the bits. Nothing in this
 * class synchronizes, so threads sharing an instance must coordinate outside it.
 */
package app.blockcache;

import java.util.BitSet;
import java.util.Objects;

public final class BlockMap extends com.umeng.commonsdk.CompatUtils {
   public final long totalLength;
   public final long blockSize;
   public final int blockCount;
   /**
    * lastBlockSize and lastBlockStart describe the final block, which may be shorter than
    * blockSize; for length 10 and block size 4 they are 2 and 8.
    */
   public final long lastBlockSize;
   public final long lastBlockStart;
   public final BitSet cachedBlocks;

   public BlockMap(long totalLength, long blockSize, int blockCount, long lastBlockSize, long lastBlockStart, BitSet cachedBlocks) {
      super(0);
      this.totalLength = totalLength;
      this.blockSize = blockSize;
      this.blockCount = blockCount;
      this.lastBlockSize = lastBlockSize;
      this.lastBlockStart = lastBlockStart;
      this.cachedBlocks = cachedBlocks;
   }

   // Marks the last block when the write reaches the end, and every block the write fully covers.
   public void markWritten(long offset, long length) {
      // Example with length 10 and block size 4: a write at offset 6 with length 4 ends at 10, and
      // 6 <= 8, so bit 2 is set.
      if (offset <= this.lastBlockStart && offset + length >= this.totalLength) {
         this.cachedBlocks.set(this.blockCount - 1);
      }

      if (length >= this.blockSize && (int)Math.floor((double)length / this.blockSize) > 0) {
         // Rounding the start up and the end down keeps only whole blocks inside the write: offset
         // 2, length 10 and block size 4 give blocks 1 to 3 exclusive, so bytes 4 to 11 are marked
         // while the partial blocks 0 and 3 stay unset.
         int firstBlock = (int)Math.ceil((double)offset / this.blockSize);
         int endBlock = (int)Math.floor((double)(offset + length) / this.blockSize);
         // A write that covers no whole block gives endBlock <= firstBlock; offset 6 with length 4
         // yields 2 and 2, so nothing is set here.
         if (endBlock - 1 >= firstBlock) {
            this.cachedBlocks.set(firstBlock, endBlock);
         }
      }
   }

   public boolean equals(Object other) {
      boolean isSameType = other instanceof BlockMap;
      boolean notEqual = false;
      if (!isSameType) {
         return false;
      } else {
         BlockMap that = (BlockMap)other;
         boolean result = notEqual;
         if (this.blockCount == that.blockCount) {
            result = notEqual;
            if (this.totalLength == that.totalLength) {
               result = notEqual;
               if (this.blockSize == that.blockSize) {
                  result = notEqual;
                  if (this.lastBlockSize == that.lastBlockSize) {
                     result = notEqual;
                     if (this.lastBlockStart == that.lastBlockStart) {
                        result = notEqual;
                        if (Objects.equals(this.cachedBlocks, that.cachedBlocks)) {
                           result = true;
                        }
                     }
                  }
               }
            }
         }

         return result;
      }
   }

   /**
    * Hashes the same fields that equals compares. cachedBlocks is included, so the hash of a live
    * map changes after each markWritten that sets a bit.
    */
   public int hashCode() {
      int hash = androidx.constraintlayout.widget.HashAndText.hashStep(this.totalLength, this.blockCount * 31, 31);
      hash = androidx.constraintlayout.widget.HashAndText.hashStep(this.blockSize, hash, 31);
      hash = androidx.constraintlayout.widget.HashAndText.hashStep(this.lastBlockSize, hash, 31);
      hash = androidx.constraintlayout.widget.HashAndText.hashStep(this.lastBlockStart, hash, 31);
      return Objects.hashCode(this.cachedBlocks) + hash;
   }

   public String toString() {
      Object[] values = new Object[]{this.totalLength, this.blockSize, this.blockCount, this.lastBlockSize, this.lastBlockStart, this.cachedBlocks};
      String[] names = "a;b;c;d;e;f".length() == 0 ? new String[0] : "a;b;c;d;e;f".split(";");
      StringBuilder builder = new StringBuilder();
      com.umeng.commonsdk.CompatUtils.appendSimpleName(BlockMap.class, builder, "[");
      for (int i = 0; i < names.length; i++) {
         builder.append(names[i]);
         builder.append("=");
         builder.append(values[i]);
         if (i != names.length - 1) {
            builder.append(", ");
         }
      }
      return builder.append("]").toString();
   }
}
