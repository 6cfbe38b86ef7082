/*
 * Sends messages over a channel and receives them from it, using the shared ChannelContext for the
 * channel's state and locks. To send, it writes each message into a buffer from the handler's
 * pool, flushes and retries once if that fails, then flushes again. To receive, poll takes from
 * the handler's message queue, and takeMessage waits on a condition in slices of up to 100 ms
 * until a message arrives, the timeout runs out or the channel closes. Both send and poll stamp
 * lastActivity, and both are synchronized on this object, so they never run at the same time.
 */
package app.net;

import bytebuffer.PooledBuffer;
import oauth.data.ChannelContext;
import oauth.data.PairKey;
import handler.ChannelHandlerContext;
import message.Message;
import payload.Payload;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class MessageConnection
        implements Connection {
    /**
     * Holds one Payload that callers swap atomically through replaceCurrent and read through
     * getCurrent.
     */
    public final AtomicReference<Payload> current;
    public final ConnectionOwner owner;
    public final int maxSize;
    /**
     * Wall-clock millis of the last send or successful poll; it stays 0 until either happens.
     */
    public final AtomicLong lastActivity;
    /**
     * A fair lock, used only as the owner of the notEmpty condition.
     */
    public final ReentrantLock queueLock;
    /**
     * Awaited with a timeout in takeMessage, so the queue is re-polled after each slice even if
     * nothing signals it.
     */
    public final Condition notEmpty;
    public final ChannelContext context;

    public MessageConnection(ConnectionOwner owner, int maxSize, ChannelContext context) {
        this.current = new AtomicReference<>();
        this.owner = owner;
        this.maxSize = maxSize;
        this.context = context;
        this.lastActivity = new AtomicLong();
        this.queueLock = new ReentrantLock(true);
        this.notEmpty = this.queueLock.newCondition();
    }

    @Override
    public ConnectionOwner getOwner() {
        return owner;
    }

    @Override
    public void close() {
        // Takes the context's read monitor and then its write monitor before closing, so a close
        // cannot overlap code that holds either one.
        if (!this.isClosed()) {
            synchronized (context.readLock) {
                synchronized (context.writeLock) {
                    context.doClose();
                }
            }
        }
    }

    @Override
    public Payload getCurrent() {
        return current.get();
    }

    /**
     * Returns at once if a message is queued; otherwise waits in slices and gives null on timeout
     * or on close. For example, with timeout 250 the slices are 100 ms and timeLeft goes 150, 50,
     * -50, so null comes after three waits, about 300 ms.
     */
    public Message takeMessage(long timeout) {
        Message item;
        if ((item = this.poll()) != null) {
            return item;
        }

        long timeLeft = timeout;
        // With a timeout under 100 the slice equals the timeout, but timeLeft still drops by 100,
        // so one wait ends it; for example 30 gives one 30 ms wait.
        long quantum = Math.min(timeout, 100);

        while (!isClosed()) {
            queueLock.lock();

            try {
                try {
                    notEmpty.await(quantum, TimeUnit.MILLISECONDS);
                } catch (InterruptedException ex) {
                    // Interruption is turned into an unchecked exception, so callers see no
                    // InterruptedException and the interrupt leads to a throw instead of a null.
                    throw new RuntimeException("Unexpectedly interrupted", ex);
                }

                // Counts down in steps of 100 ms
                timeLeft -= 100;

                if ((item = this.poll()) != null) {
                    return item;
                }

                if (timeLeft <= 0) {
                    return null;
                }
            } finally {
                queueLock.unlock();
            }
        }

        // The loop is left only when the connection is closed, and item is still null at that
        // point.
        return item;
    }

    /**
     * Returns the payload that was there before, or null if none was set.
     */
    public Payload replaceCurrent(Payload payload) {
        return current.getAndSet(payload);
    }

    @Override
    public boolean isClosed() {
        return context.closed.get();
    }

    @Override
    public synchronized void send(Message message) {
        lastActivity.set(System.currentTimeMillis());
        PairKey key = context.pairKey;

        ChannelHandlerContext handler = key.handler;
        // send and poll both require a bound handler and throw instead of writing to or reading
        // from an unbound one.
        if (handler.boundKey == null) {
            throw new IllegalStateException("Channel handler is not bound");
        }
        PooledBuffer pool = handler.pooledBuffer;
        // A null buffer from the pool counts as a failed write, the same as write returning false.
        ByteBuffer buffer = pool.acquire();
        boolean failed = true;
        if (buffer != null) {
            try {
                failed = !handler.write(message, buffer);
            } finally {
                // The pooled buffer is given back even if write throws.
                pool.release();
            }
        }

        // Flush and try once more before giving up
        if (failed) {
            context.flush();

            // The handler is read from the pair key again after the flush rather than reusing the
            // earlier one.
            ChannelHandlerContext retryHandler = key.handler;
            if (retryHandler.boundKey == null) {
                throw new IllegalStateException("Channel handler is not bound");
            }
            PooledBuffer retryPool = retryHandler.pooledBuffer;
            ByteBuffer retryBuffer = retryPool.acquire();
            boolean retryFailed = true;
            if (retryBuffer != null) {
                try {
                    retryFailed = !retryHandler.write(message, retryBuffer);
                } finally {
                    retryPool.release();
                }
            }

            if (retryFailed) {
                // The second failure ends the send; there are at most two write attempts per
                // message.
                throw new IllegalStateException("Failed to send message: " + message);
            }
        }

        // Runs after every successful send, including one that only succeeded on retry.
        context.flush();
    }

    @Override
    public int getMaxSize() {
        return maxSize;
    }

    @Override
    public void closeQuietly() {
        try {
            this.close();
        } catch (Throwable _doNotCare) {
        }
    }

    @Override
    public synchronized Message poll() {
        ChannelHandlerContext handler = context.pairKey.handler;
        if (handler.boundKey == null) {
            throw new IllegalStateException("Channel handler is not bound");
        }
        Message message = handler.queueHolder.queue.poll();
        if (message != null) {
            // An empty poll does not count as activity, so only a received message refreshes the
            // timestamp.
            lastActivity.set(System.currentTimeMillis());
        }
        return message;
    }

    @Override
    public long getLastActivityTime() {
        return lastActivity.get();
    }
}
