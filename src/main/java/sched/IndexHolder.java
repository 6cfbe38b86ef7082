package sched;

/**
 * Holds a single int value.
 *
 */
public final class IndexHolder
{

	/**
	 * value is fixed at construction.
	 */
	public IndexHolder( int value ) { this.value = value; }

	public final int value;

}
