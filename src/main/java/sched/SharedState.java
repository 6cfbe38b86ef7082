/*
 * Holds a context, a results array and a Slot array both sized nbSlots, and an nbRemaining counter
 * that starts at zero.
 */
package sched;

import app.context.CoroutineContext;

public final class SharedState
{

	public SharedState( int nbSlots, CoroutineContext context ) {
		this.context = context;
		this.results = new Object[nbSlots];
		this.slots = new Slot[nbSlots];
	}


	public final CoroutineContext context;
	public int nbRemaining;
	public final Object[] results;
	public final Slot[] slots;

}
