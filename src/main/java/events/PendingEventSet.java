/*
 * Keeps a queue of pending items and a published snapshot that readers get without locking. update
 * rebuilds the snapshot as a set whenever dirty is set.
 */
package events;

import collect.SetAdder;

import snapshots.Snapshot;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

public final class PendingEventSet implements Snapshot {
    public final LinkedBlockingQueue queue;
    public volatile Collection snapshot;
    public volatile boolean dirty;
    public final Object lock;

    public PendingEventSet() {
        LinkedBlockingQueue pending = new LinkedBlockingQueue();
        this.queue = pending;
        this.snapshot = Collections.EMPTY_LIST;
        this.lock = new Object();
    }

    @Override
    public final Collection values() {
        return this.snapshot;
    }

    // Rebuilds the snapshot from the queued items when marked dirty.
    @Override
    public boolean update() {
        // When the state is clean, this returns false at once without taking the lock.
        if(!this.dirty) {
            return false;
        }
        synchronized(this.lock) {
            LinkedBlockingQueue pending = this.queue;
            // A set, so duplicate queued items appear once; forEach only reads, and the items stay
            // in the queue.
            HashSet items = new HashSet();
            pending.forEach(new SetAdder(items, 2));
            this.snapshot = items;
            this.dirty = false;
            return true;
        }
    }

}
