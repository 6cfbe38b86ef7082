/*
 * Groups a queue, a backlog, a chunk verifier and a pending counter with a single-thread executor
 * of its own. All of these are built in the constructor.
 */
package ads;

import app.torrent.ChunkVerifier;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class OverloadGuard {
    /**
     * This one static instance is shared by every guard, so its stack trace records class
     * initialization rather than the place it is thrown.
     */
    public static final IllegalStateException overloadedError = new IllegalStateException("Queue is overloaded");
    public final Session queue;
    public final ChunkVerifier handler;
    public final Session backlog;
    public final ExecutorService executor;
    public final AtomicInteger pendingCount;

    public OverloadGuard(Session queue, ChunkVerifier handler, Session backlog) {
        this.queue = queue;
        this.handler = handler;
        this.backlog = backlog;
        this.executor = Executors.newSingleThreadExecutor(new WorkerThreadFactory());
        this.pendingCount = new AtomicInteger();
    }

}
