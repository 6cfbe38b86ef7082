/*
 * Wraps another Selector so that every select call runs under the write lock of a read-write lock,
 * with a volatile flag set for the duration of the call. The other methods, including keys,
 * selectedKeys and wakeup, forward to the wrapped selector without taking the lock. Locking is
 * done explicitly with lock and unlock. The timed and non-blocking select overrides declare no
 * checked exceptions, so they rethrow any IOException unchecked through sneakyThrow. Code that
 * holds the write lock can therefore keep a select from starting. While a select is running, the
 * write lock stays held until it returns.
 */
package app.net;

import java.io.IOException;
import java.nio.channels.Selector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LockingSelector extends Selector {
    // True while a select call is running on the wrapped selector
    public volatile boolean selecting;
    public final Selector selector;
    /**
     * Only the write side is taken in this class; the same lock object guards all three select
     * methods.
     */
    public final ReentrantReadWriteLock lock;

    public LockingSelector(Selector selector) {
        this.selector = selector;
        this.lock = new ReentrantReadWriteLock();
    }

    /**
     * Failures from closing the wrapped selector are swallowed, so close never throws.
     */
    @Override
    public void close() {
        try {
            selector.close();
        } catch (Throwable _doNotCare) {
        }
    }

    @Override
    public boolean isOpen() {
        return selector.isOpen();
    }

    @Override
    public Set keys() {
        return selector.keys();
    }

    @Override
    public SelectorProvider provider() {
        return selector.provider();
    }

    /**
     * The lock call sits inside the outer try, so any throwable from locking or selecting goes
     * through sneakyThrow unchanged rather than being wrapped.
     */
    @Override
    public int select(long timeoutMillis) {
        try {
            lock.writeLock().lock();

            try {
                selecting = true;
                return selector.select(timeoutMillis);
            } finally {
                // The flag is cleared before unlocking, so it is already false by the time another
                // thread can acquire the write lock.
                selecting = false;
                lock.writeLock().unlock();
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public int selectNow() {
        try {
            lock.writeLock().lock();

            try {
                selecting = true;
                return selector.selectNow();
            } finally {
                selecting = false;
                lock.writeLock().unlock();
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public Set selectedKeys() {
        return selector.selectedKeys();
    }

    /**
     * Not locked, so it can reach a select that is blocked while holding the write lock and make
     * it return.
     */
    @Override
    public Selector wakeup() {
        return selector.wakeup();
    }

    /**
     * This overload keeps its IOException in the throws clause, so it needs no sneakyThrow
     * wrapper.
     */
    @Override
    public int select() throws IOException {
        lock.writeLock().lock();

        try {
            selecting = true;
            return selector.select();
        } finally {
            selecting = false;
            lock.writeLock().unlock();
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
