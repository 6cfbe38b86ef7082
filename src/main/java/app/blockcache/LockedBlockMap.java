/*
 * Pairs a BlockMap with a Lock so that queries about cached blocks read the BitSet under that
 * lock. Each query locks, reads and unlocks in a finally block, so the lock is released even when
 * the query throws. Only these reads take the lock; markWritten on the wrapped map is not guarded
 * by this class.
 */
package app.blockcache;

import java.util.Objects;
import java.util.concurrent.locks.Lock;

public final class LockedBlockMap extends com.umeng.commonsdk.CompatUtils {
   public final BlockMap blockMap;
   public final Lock lock;

   public LockedBlockMap(BlockMap blockMap, Lock lock) {
      super(0);
      this.blockMap = blockMap;
      this.lock = lock;
   }

   public boolean isComplete() {
      Lock lock = this.lock;
      lock.lock();

      try {
         BlockMap blockMap = this.blockMap;
         // All blocks are present when the number of set bits equals blockCount, so a map with
         // zero blocks counts as complete.
         return blockMap.cachedBlocks.cardinality() == blockMap.blockCount;
      } finally {
         lock.unlock();
      }
   }

   public boolean isBlockCached(int index) {
      Lock lock = this.lock;
      lock.lock();

      try {
         BlockMap blockMap = this.blockMap;
         int blockCount = blockMap.blockCount;
         // An index outside 0 to blockCount-1 throws IllegalArgumentException instead of reading a
         // bit beyond the map, and the finally still unlocks.
         if (index < 0 || index >= blockCount) {
            StringBuilder message = new StringBuilder("Invalid block index: ");
            message.append(index);
            message.append(". Expected 0..");
            message.append(blockCount - 1);
            throw new IllegalArgumentException(message.toString());
         }

         return blockMap.cachedBlocks.get(index);
      } finally {
         lock.unlock();
      }
   }

   public boolean equals(Object other) {
      boolean isSameType = other instanceof LockedBlockMap;
      boolean notEqual = false;
      if (!isSameType) {
         return false;
      } else {
         LockedBlockMap that = (LockedBlockMap)other;
         boolean result = notEqual;
         if (this.blockMap.equals(that.blockMap)) {
            result = notEqual;
            // Two wrappers are equal only when their locks are equal by the lock's own equals, not
            // merely when their maps match.
            if (Objects.equals(this.lock, that.lock)) {
               result = true;
            }
         }

         return result;
      }
   }

   public int hashCode() {
      return this.blockMap.hashCode() * 31 + Objects.hashCode(this.lock);
   }

   public String toString() {
      Object[] values = new Object[]{this.blockMap, this.lock};
      String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
      StringBuilder builder = new StringBuilder();
      com.umeng.commonsdk.CompatUtils.appendSimpleName(LockedBlockMap.class, builder, "[");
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
