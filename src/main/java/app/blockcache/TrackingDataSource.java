/*
 * Wraps a DataSource and records in a shared BlockMap which blocks each write has filled. Each
 * write is delegated first and then reported to BlockMap.markWritten with this view's absolute
 * offset and the byte count. Reads, getBytes and length pass straight through. Views made by
 * fromOffset and range keep the same BlockMap, so writes through any view mark blocks of one map.
 */
package app.blockcache;

import bytebuffer.BufferView;

import java.nio.ByteBuffer;
import java.util.Objects;

public final class TrackingDataSource extends com.umeng.commonsdk.CompatUtils implements DataSource {
   public final DataSource source;
   /**
    * Absolute position of this view's first byte within the tracked data; BlockSources starts it
    * at 0.
    */
   public final long offset;
   public final BlockMap blockMap;

   public TrackingDataSource(DataSource source, long offset, BlockMap blockMap) {
      super(0);
      this.source = source;
      this.offset = offset;
      this.blockMap = blockMap;
   }

   @Override
   public DataSource fromOffset(long offset) {
      // The new offset is added to this one, so later writes on the derived source mark blocks
      // at their position in the same BlockMap.
      return new TrackingDataSource(this.source.fromOffset(offset), this.offset + offset, this.blockMap);
   }

   @Override
   public void write(BufferView buffer) {
      // The count is taken before delegating, so it reflects the bytes handed to the inner write
      // however that write moves the view. Marking happens only after the write returns, so a
      // write that throws marks nothing.
      int remaining = buffer.remaining();
      this.source.write(buffer);
      this.blockMap.markWritten(this.offset, remaining);
   }

   @Override
   public boolean read(ByteBuffer buffer) {
      return this.source.read(buffer);
   }

   @Override
   public void writeBytes(byte[] bytes) {
      this.source.writeBytes(bytes);
      // Every write on one instance marks from the same fixed offset; to write at a later
      // position, take a view from fromOffset or range.
      this.blockMap.markWritten(this.offset, bytes.length);
   }

   public boolean equals(Object other) {
      boolean isSameType = other instanceof TrackingDataSource;
      boolean notEqual = false;
      if (!isSameType) {
         return false;
      } else {
         TrackingDataSource that = (TrackingDataSource)other;
         boolean result = notEqual;
         if (this.offset == that.offset) {
            result = notEqual;
            if (Objects.equals(this.source, that.source)) {
               result = notEqual;
               if (Objects.equals(this.blockMap, that.blockMap)) {
                  result = true;
               }
            }
         }

         return result;
      }
   }

   @Override
   public byte[] getBytes() {
      return this.source.getBytes();
   }

   public int hashCode() {
      return (Long.hashCode(this.offset) * 31 + Objects.hashCode(this.source)) * 31 + Objects.hashCode(this.blockMap);
   }

   @Override
   public DataSource range(long start, long end) {
      // Only start, added to this offset, becomes the tracked offset; end bounds the wrapped source
      // but is not recorded here.
      return new TrackingDataSource(this.source.range(start, end), this.offset + start, this.blockMap);
   }

   @Override
   public long length() {
      return this.source.length();
   }

   public String toString() {
      Object[] values = new Object[]{this.source, this.offset, this.blockMap};
      String[] names = "a;b;c".length() == 0 ? new String[0] : "a;b;c".split(";");
      StringBuilder builder = new StringBuilder();
      com.umeng.commonsdk.CompatUtils.appendSimpleName(TrackingDataSource.class, builder, "[");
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
