package pool;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Recycled buffers, one queue of SoftReferences per buffer class. PooledBuffer.recycle adds to
 * the queue of its class, creating it on first use.
 */
public final class BufferPool {
    /**
     * Keys are buffer classes; the SoftReferences let the garbage collector clear pooled buffers
     * under memory pressure.
     */
    public final ConcurrentHashMap queues = new ConcurrentHashMap();
}
