/*
 * Kind 0 terminates the connection once; any other kind runs the connection's loop until shutdown.
 * Each pass runs expired timers and a tick, sends a keep-alive ping when due, finishes a pending
 * close, then waits briefly for a flush signal. Any Throwable ends the loop.
 */
package p6;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public record LoopTask(
        QuicConnection connection,
        int kind) // 0-1
        implements Runnable {

    @Override
    public void run() {
        switch (kind) {
            case 0 -> connection.terminate();
            default -> {
                QuicConnection qt = connection;
                Throwable error = null;
                while (true) {
                    if (qt.shuttingDown) {
                        return;
                    }
                    try {
                        qt.onTimerExpired();
                        qt.tick();

                        AtomicLong lastPing = qt.lastPingMillis;
                        // A ping goes out once more than five seconds have passed since the last
                        // one, e.g. last ping at 10000 ms means sending after 15000 ms.
                        if (qt.keepAliveEnabled.get() && System.currentTimeMillis() > lastPing.get() + 5_000L) {
                            qt.sendQueues[2].enqueueAll(Frame.PING_FRAME, Noops.NO_OP);
                            lastPing.set(System.currentTimeMillis());
                        }

                        AtomicLong closeDelay = qt.closeDeadlineMillis;
                        AtomicBoolean closeStarted = qt.closeStarted;
                        // Once closing has started and the close delay has passed since the last
                        // packet, the flag is cleared first so discarding and termination run only
                        // once.
                        if (closeStarted.get() && System.currentTimeMillis() > qt.lastPacketMillis.get() + closeDelay.get()) {
                            closeStarted.set(false);
                            qt.lastPacketMillis.get();
                            qt.discardAllPackets();
                            qt.terminate();
                        }

                        qt.flushLock.lock();
                        try {
                            // Awaiting requires holding the lock; the wait ends on a signal or
                            // after 26 ms, so the loop repeats at least that often.
                            if (!qt.flushSignal.await(26, TimeUnit.MILLISECONDS)) {
                                String.valueOf(qt.perspective);
                            }
                        } finally {
                            qt.flushLock.unlock();
                        }
                    } catch (Throwable e) {
                        error = e;
                        break;
                    }
                }
                // An error raised while shutting down is not reported as fatal.
                if (!qt.shuttingDown) {
                    qt.onFatalError(error);
                }
            }
        }
    }


}
