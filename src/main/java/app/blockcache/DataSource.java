/*
 * Contract shared by every layer here: positioned views, buffer or array writes, reads, whole
 * content and length.
 */
package app.blockcache;

import bytebuffer.BufferView;

import java.nio.ByteBuffer;

public interface DataSource {
   DataSource fromOffset(long offset);

   void write(BufferView buffer);

   boolean read(ByteBuffer buffer);

   void writeBytes(byte[] bytes);

   byte[] getBytes();

   DataSource range(long start, long end);

   long length();
}
