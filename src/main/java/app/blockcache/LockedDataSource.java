/*
 * Wraps a DataSource behind a ReentrantReadWriteLock. write and writeBytes hold the write lock,
 * and read and getBytes hold the read lock, so many readers can run together while a write
 * excludes all of them. fromOffset and range wrap the inner view with the same lock object, so
 * every view of one source contends on a single lock. length is delegated without locking.
 */
package app.blockcache;

import bytebuffer.BufferView;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LockedDataSource extends com.umeng.commonsdk.CompatUtils implements DataSource {
   public final DataSource source;
   public final ReentrantReadWriteLock rwLock;

   public LockedDataSource(DataSource source, ReentrantReadWriteLock rwLock) {
      super(0);
      this.source = source;
      this.rwLock = rwLock;
   }

   public LockedDataSource fromOffset(long offset) {
      // Passing this.rwLock rather than a new lock keeps derived views mutually exclusive with the
      // parent.
      return new LockedDataSource(this.source.fromOffset(offset), this.rwLock);
   }

   public LockedDataSource range(long start, long end) {
      return new LockedDataSource(this.source.range(start, end), this.rwLock);
   }

   @Override
   public void write(BufferView buffer) {
      ReentrantReadWriteLock rwLock = this.rwLock;
      rwLock.writeLock().lock();

      try {
         // The delegate runs inside try and the unlock is in finally, so the lock is released even
         // if the inner write throws; every locked method uses this pattern.
         this.source.write(buffer);
      } finally {
         rwLock.writeLock().unlock();
      }
   }

   @Override
   public boolean read(ByteBuffer buffer) {
      ReentrantReadWriteLock rwLock = this.rwLock;
      rwLock.readLock().lock();

      boolean result;
      try {
         // Reads share the read lock, so they cannot overlap a write made through any view that
         // holds this lock.
         result = this.source.read(buffer);
      } finally {
         rwLock.readLock().unlock();
      }

      return result;
   }

   @Override
   public void writeBytes(byte[] bytes) {
      ReentrantReadWriteLock rwLock = this.rwLock;
      rwLock.writeLock().lock();

      try {
         this.source.writeBytes(bytes);
      } finally {
         rwLock.writeLock().unlock();
      }
   }

   public boolean equals(Object other) {
      boolean isSameType = other instanceof LockedDataSource;
      boolean notEqual = false;
      boolean result = notEqual;
      if (isSameType) {
         LockedDataSource that = (LockedDataSource)other;
         result = notEqual;
         if (Objects.equals(this.source, that.source)) {
            result = notEqual;
            // ReentrantReadWriteLock uses identity equality, so wrappers are equal only when they
            // share the very same lock.
            if (this.rwLock.equals(that.rwLock)) {
               result = true;
            }
         }
      }

      return result;
   }

   @Override
   public byte[] getBytes() {
      ReentrantReadWriteLock rwLock = this.rwLock;
      rwLock.readLock().lock();

      byte[] bytes;
      try {
         bytes = this.source.getBytes();
      } finally {
         rwLock.readLock().unlock();
      }

      return bytes;
   }

   public int hashCode() {
      return Objects.hashCode(this.source) * 31 + this.rwLock.hashCode();
   }

   @Override
   public long length() {
      return this.source.length();
   }

   public String toString() {
      Object[] values = new Object[]{this.source, this.rwLock};
      String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
      StringBuilder builder = new StringBuilder();
      com.umeng.commonsdk.CompatUtils.appendSimpleName(LockedDataSource.class, builder, "[");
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
