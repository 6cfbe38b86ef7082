/*
 * Keeps a set of subscribers for each exact event class in a ConcurrentHashMap and hands posted
 * events to them under a read/write lock; it also counts sequence numbers. subscribe, post and
 * hasSubscribers cast the fields, so they work only on an instance from the no-argument
 * constructor. An instance from the three-argument constructor throws ClassCastException there.
 */
package app.ui.handlers;

import androidx.fragment.app.DialogFragment;

import com.bradelin.exbrowser.state.StateModel;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import ads.CallbackDispatcher;
import torrent.events.TimedKey;

// Event subscribers keyed by event class, guarded by a read/write lock.
// The three-argument constructor stores a dialog, a model and a value in the same fields.
public final class TaskHolder {
  public TaskHolder(DialogFragment fragment, StateModel model, long sequence) {
    this.lock = fragment;
    this.subscribers = model;
    this.sequence = sequence;
  }

  public final Object lock;
  public final Object subscribers;
  public long sequence;

  public TaskHolder() {
    this.subscribers = new ConcurrentHashMap<>();
    this.lock = new ReentrantReadWriteLock();
  }

  public void subscribe(Class event, Consumer fn) {
    ReentrantReadWriteLock lock = (ReentrantReadWriteLock) this.lock;
    ConcurrentHashMap subs = (ConcurrentHashMap) this.subscribers;
    Collection fns = (Collection) subs.get(event);
    if (fns == null) {
      fns = ConcurrentHashMap.newKeySet();
      // putIfAbsent makes concurrent first subscribers of one class share a single set: the thread
      // that loses the race adopts the set already stored.
      Collection existing = (Collection) subs.putIfAbsent(event, fns);
      if (existing != null) {
        fns = existing;
      }
    }

    lock.writeLock().lock();

    try {
      fns.add(new CallbackDispatcher(fn, 7));
    } finally {
      lock.writeLock().unlock();
    }
  }

  public void post(TimedKey event) {
    ReentrantReadWriteLock lock = (ReentrantReadWriteLock) this.lock;
    // Several posts can deliver at once under the read lock, but none overlaps an add in
    // subscribe. The lookup uses the event's exact class, so subscribers of a superclass receive
    // nothing.
    lock.readLock().lock();

    try {
      ConcurrentHashMap subs = (ConcurrentHashMap) this.subscribers;
      Collection fns = (Collection) subs.get(event.getClass());
      if (fns != null && !fns.isEmpty()) {
        Iterator iter = fns.iterator();

        while (iter.hasNext()) {
          Consumer fn = (Consumer) iter.next();
          fn.accept(event);
        }
      }
    } finally {
      lock.readLock().unlock();
    }
  }

  public boolean hasSubscribers(Class event) {
    ConcurrentHashMap subs = (ConcurrentHashMap) this.subscribers;
    Collection fns = (Collection) subs.get(event);
    return fns != null && !fns.isEmpty();
  }

  public synchronized long nextSequence() {
    // After the no-argument constructor, sequence starts at 0, so the first call returns 1.
    return ++this.sequence;
  }
}
