/*
 * Wraps one socket channel with pooled read and write buffers, a lock for each direction and a
 * one-shot close. readAvailable fills the read buffer and hands it to the dispatcher's second part
 * for processing. flushWriteBuffer drains the write buffer to the socket. closeChannel cancels the
 * selector key, closes the socket and recycles both pools, and a write failure runs it before the
 * error is rethrown.
 */
package oauth.data;

import app.net.LockingSelector;
import app.net.SelectorRegistry;

import bytebuffer.PooledBuffer;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChannelContext {
    public final SocketChannel channel;
    public final PooledBuffer readPool;
    public final PooledBuffer writePool;
    public final PairKey dispatcher;

    public final SelectorRegistry config;
    public final Object readLock = new Object();
    public final Object writeLock = new Object();
    public final AtomicBoolean closed = new AtomicBoolean(false);

    public ChannelContext(SocketChannel socketChannel, PooledBuffer poolForReading, PooledBuffer poolForWriting, com.google.android.material.color.utilities.a_2 dispatcherFactory, SelectorRegistry config) {
        this.channel = socketChannel;
        this.readPool = poolForReading;
        this.writePool = poolForWriting;
        // The factory receives this context before config is assigned, so it must not read config
        // during that call.
        this.dispatcher = (PairKey) dispatcherFactory.apply(this);
        this.config = config;
    }

    /**
     * 将当前写缓冲区的内容尝试写入socket。
     * 它会尽力将所有数据写出。
     */
    public void flushWriteBuffer() {
        // 加锁，确保同一时间只有一个线程访问写缓冲区。
        synchronized (this.writeLock) {
            // 从池中获取当前连接的写缓冲区。
            ByteBuffer buffer = (ByteBuffer) writePool.acquire();
            if (buffer == null) {
                return;
            }

            // flip turns the filled region into the readable range; the compact afterwards leaves
            // an empty buffer ready to fill again, since every byte was written.
            buffer.flip();

            try {
                while (buffer.hasRemaining()) {
                    channel.write(buffer);
                }
                buffer.compact();
                writePool.release();
            } catch (IOException flushCause) {
                writePool.release();
                closeChannel();
                throw new RuntimeException("Unexpected I/O error", flushCause);
            }
        }
    }


    public boolean readAvailable() throws IOException {
        synchronized (readLock) {
            ByteBuffer readBuf = (ByteBuffer) readPool.acquire();

            try {
                while (true) {
                    final int status = channel.read(readBuf);

                    // Reading continues while bytes arrive and stops only on 0 (nothing available
                    // or no room) or -1 (end of stream).
                    if (status > 0) {
                        continue;
                    }
                    final boolean overflow = readBuf.hasRemaining();
                    // Processing runs even on end of stream, so data read before -1 is dispatched
                    // before the EOFException.
                    this.dispatcher.second.process();

                    if (status == -1) {
                        throw new EOFException();
                    }

                    if (overflow) {
                        return true; // channel drained for now
                    }

                    // If processing freed space, the loop goes back to reading; if a full buffer
                    // got no space freed, this returns false.
                    if (!readBuf.hasRemaining()) {
                        return false; // buffer still full after dispatch
                    }
                }
            } finally {
                this.readPool.release();
            }
        }
    }

    /**
     * 安全地关闭与此上下文关联的Channel并回收其缓冲区。
     * 即使多次调用也是安全的。
     */
    public void closeChannel() {
    	SocketChannel cChannel = channel;
        // compareAndSet lets only the first caller do the teardown; later calls return at once.
        if (closed.compareAndSet(false, true)) {
            try {
                // keyFor returns null when the channel is not registered with that selector, and
                // then there is nothing to cancel.
                Optional.ofNullable(cChannel.keyFor(((LockingSelector) config.selectorLoop).selector))
                        .ifPresent(SelectionKey::cancel);
            } catch (Exception ignored) {
            }

            try {
                cChannel.close();
            } catch (IOException ignored) {

            }

            try {
                readPool.recycle();
            } catch (Exception ignored) {
            }

            try {
                writePool.recycle();
            } catch (Exception ignored) {
            }
        }
    }
}
