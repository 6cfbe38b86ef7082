/*
 * Guards one pooled buffer with a lock: acquire locks and returns it, release unlocks, and recycle
 * hands it back to the pool once.
 */
package bytebuffer;

import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Deque;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import pool.BufferPool;
import util.BufferQueueFactory;

public final class PooledBuffer {
    public final BufferPool pool;
    public volatile Buffer buffer;
    public final ReentrantLock lock;

    public PooledBuffer(BufferPool bufferPool, ByteBuffer byteBuffer) {
        this.pool = bufferPool;
        Objects.requireNonNull(byteBuffer);
        this.buffer = byteBuffer;
        this.lock = new ReentrantLock();
    }

    // Leaves the lock held; the caller unlocks it with release().
    public final Buffer acquire() {
        this.lock.lock();
        return this.buffer;
    }

    public final void recycle() {
        this.lock.lock();
        try {
            if (this.buffer != null) {
                ((Deque) this.pool.queues.computeIfAbsent(ByteBuffer.class, new BufferQueueFactory(29))).add(new SoftReference<>(this.buffer));
                // Clearing it makes later recycle calls do nothing and later acquire calls return
                // null.
                this.buffer = null;
            }
        } finally {
            this.lock.unlock();
        }
    }

    public final void release() {
        this.lock.unlock();
    }
}
