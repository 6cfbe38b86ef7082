/*
 * A queue of Runnables built on a chain of AssignmentTask segments, with _cur pointing at the
 * current one. addLast, removeFirstOrNull and close each act on that segment, and when it signals
 * it can no longer serve the call, they move to the segment its close() returns and retry. Each
 * move is a compare-and-set, so racing threads install the replacement only once.
 */
package sched;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue
{

	public static final AtomicReferenceFieldUpdater cursorUpdater;
	static {
		cursorUpdater = AtomicReferenceFieldUpdater.newUpdater(
			LockFreeQueue.class, Object.class, "_cur"
		);
	}

	private volatile Object _cur = new AssignmentTask( 8, false );


	/**
	 * Multi-reader multi-writer
	 */
	public final boolean addLast( Runnable value ) {
		AtomicReferenceFieldUpdater updater;
		AssignmentTask queue, newCur;
		int index;

		while ( true ) {
			queue = (AssignmentTask) ( updater = cursorUpdater ).get( this );
			// Result codes: 0 means added, 1 means move to the replacement segment and retry, and
			// 2 means the queue is closed so the add is refused; any other code loops again.
			index = queue.addLast( value );
			if ( index == 0 ) {
				return true;
			}

			if ( index == 1 ) {
				newCur = queue.close();
				// Retries the swap until it succeeds or another thread has already replaced this
				// segment; either way the outer loop rereads _cur.
				while ( !updater.compareAndSet( this, queue, newCur ) ) {
					if ( updater.get( this ) != queue ) {
						break;
					}
				}
				continue;
			}

			if ( index == 2 ) {
				// Queue is closed.
				return false;
			}
		}
	}

	/**
	 * Multi-reader multi-writer.
	 */
	public final void close() {
		AtomicReferenceFieldUpdater updater;
		AssignmentTask queue, newCur;

		while ( true ) {
			queue = (AssignmentTask) ( updater = cursorUpdater ).get( this );
			// Marks the current segment closed; one being copied refuses, so the segment from
			// close() is swapped in and the close retried on it.
			if ( queue.markClosed() ) return;

			newCur = queue.close();
			while ( !updater.compareAndSet( this, queue, newCur ) ) {
				if ( updater.get( this ) != queue ) {
					break;
				}
			}
		}
	}

	/**
	 * Number of queued elements; possibly stale after return.
	 */
	public final int size() {
		AssignmentTask segment = (AssignmentTask) cursorUpdater.get( this );
		long bits = AssignmentTask.stateUpdater.get( segment );
		// The state word packs one counter in bits 30 to 59 and another in bits 0 to 29, and their
		// difference masked to 30 bits is the count. This survives wraparound: 1 and 0x3FFFFFFF
		// give 2.
		int r = (int) ( ( bits & 0xFFFFFFFC0000000L ) >> 30 );
		int w = (int) ( ( bits & 0x3FFFFFFFL) );
		return ( r - w ) & 0x3FFFFFFF;
	}

	/**
	 * Multi-reader multi-writer
	 */
	public final Object removeFirstOrNull() {
		AtomicReferenceFieldUpdater updater;
		AssignmentTask queue, newCur;
		Object value;

		while ( true ) {
			queue = (AssignmentTask) ( updater = cursorUpdater ).get( this );
			// CLOSED is a sentinel meaning move on to the next segment; any other result is
			// returned as is.
			if ( ( value = queue.removeFirstOrNull() ) != AssignmentTask.CLOSED ) {
				return value;
			}
			newCur = queue.close();
			while ( !updater.compareAndSet( this, queue, newCur ) ) {
				if ( updater.get( this ) != queue ) {
					break;
				}
			}
		}
	}

}
