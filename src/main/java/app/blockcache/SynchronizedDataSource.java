/*
 * Exposes a LockedDataSource as a LockableDataSource and adds accept, which runs a visitor over
 * the inner source while holding the write lock. Reads and writes delegate to the
 * LockedDataSource, which does its own locking. fromOffset and range rewrap the derived locked
 * view with the same sourceMapper.
 */
package app.blockcache;

import app.datasource.DataSourceVisitor;
import app.datasource.LockableDataSource;
import bytebuffer.BufferView;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class SynchronizedDataSource extends com.umeng.commonsdk.CompatUtils implements LockableDataSource {
   public final LockedDataSource source;
   public final com.google.android.material.color.utilities.h_2 sourceMapper;

   public SynchronizedDataSource(LockedDataSource source, com.google.android.material.color.utilities.h_2 sourceMapper) {
      super(0);
      this.source = source;
      this.sourceMapper = sourceMapper;
   }

   public LockableDataSource fromOffset(long offset) {
      return new SynchronizedDataSource(this.source.fromOffset(offset), this.sourceMapper);
   }

   public LockableDataSource range(long start, long end) {
      return new SynchronizedDataSource(this.source.range(start, end), this.sourceMapper);
   }

   @Override
   public void write(BufferView buffer) {
      this.source.write(buffer);
   }

   @Override
   public boolean read(ByteBuffer buffer) {
      return this.source.read(buffer);
   }

   @Override
   public void writeBytes(byte[] bytes) {
      this.source.writeBytes(bytes);
   }

   public void accept(DataSourceVisitor visitor) {
      LockedDataSource source = this.source;
      ReentrantReadWriteLock rwLock = source.rwLock;
      // For the whole visit, the write lock excludes every reader and writer on views that share
      // this lock. Because the lock is reentrant, the visiting thread can still call read or write
      // on those views without deadlocking.
      rwLock.writeLock().lock();

      // The inner source under the lock, not the locked wrapper, is passed to sourceMapper.apply.
      // If the result is not a LockableDataSource, the cast throws ClassCastException, and the
      // finally still releases the lock.
      try {
         ((LockableDataSource) this.sourceMapper.apply(source.source)).accept(visitor);
      } finally {
         rwLock.writeLock().unlock();
      }
   }

   public boolean equals(Object other) {
      boolean isSameType = other instanceof SynchronizedDataSource;
      boolean notEqual = false;
      boolean result = notEqual;
      if (isSameType) {
         SynchronizedDataSource that = (SynchronizedDataSource)other;
         result = notEqual;
         if (this.source.equals(that.source)) {
            result = notEqual;
            if (this.sourceMapper.equals(that.sourceMapper)) {
               result = true;
            }
         }
      }

      return result;
   }

   @Override
   public byte[] getBytes() {
      return this.source.getBytes();
   }

   public int hashCode() {
      return this.source.hashCode() * 31 + this.sourceMapper.hashCode();
   }

   @Override
   public long length() {
      // Length is read from the innermost source, bypassing both wrappers and taking no lock.
      return this.source.source.length();
   }

   public String toString() {
      Object[] values = new Object[]{this.source, this.sourceMapper};
      String[] names = "a;b".length() == 0 ? new String[0] : "a;b".split(";");
      StringBuilder builder = new StringBuilder();
      com.umeng.commonsdk.CompatUtils.appendSimpleName(SynchronizedDataSource.class, builder, "[");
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
