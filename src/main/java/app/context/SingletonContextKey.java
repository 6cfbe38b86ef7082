package app.context;

/**
 * Context key with a single shared instance.
 */
public final class SingletonContextKey implements ContextKey
{

	/**
	 * The shared instance to pass wherever this key is needed.
	 */
	public static final SingletonContextKey INSTANCE = new SingletonContextKey();

}
