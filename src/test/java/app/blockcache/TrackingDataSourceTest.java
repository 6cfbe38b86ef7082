/*
 * Bytes is a 400-byte source that returns itself for every slice, so only the tracking layer can
 * keep track of positions. The expected bits follow from blocks of 100 bytes.
 */
package app.blockcache;

import static org.junit.Assert.assertEquals;

import bytebuffer.BufferView;
import java.nio.ByteBuffer;
import java.util.BitSet;
import org.junit.Test;

/** Writes through sources derived from a tracking source mark the blocks at their absolute position. */
public class TrackingDataSourceTest {

    /** 400 bytes that take writes and hand itself out for any slice. */
    static final class Bytes implements DataSource {
        public DataSource fromOffset(long offset) { return this; }
        public void write(BufferView buffer) { }
        public boolean read(ByteBuffer buffer) { return true; }
        public void writeBytes(byte[] bytes) { }
        public byte[] getBytes() { return new byte[0]; }
        public DataSource range(long start, long end) { return this; }
        public long length() { return 400; }
    }

    @Test
    public void fromOffsetOfAnOffsetSourceMarksTheAbsoluteBlock() {
        TrackingDataSource source = BlockSources.trackBlocks(new Bytes(), 100);
        // The offsets add up to 100 + 100 = 200. The 100 bytes written there fill block 2 only, so
        // bit 0b100 is set; counting only the last offset would set bit 1 instead.
        source.fromOffset(100).fromOffset(100).writeBytes(new byte[100]);
        assertEquals(BitSet.valueOf(new long[] {0b100}), source.blockMap.cachedBlocks);
    }

    @Test
    public void rangeOfAnOffsetSourceMarksTheAbsoluteBlock() {
        TrackingDataSource source = BlockSources.trackBlocks(new Bytes(), 100);
        // The inner range starts at 100 + 100 = 200 in absolute terms, so the write again marks
        // block 2 only.
        source.range(100, 400).range(100, 300).writeBytes(new byte[100]);
        assertEquals(BitSet.valueOf(new long[] {0b100}), source.blockMap.cachedBlocks);
    }
}
