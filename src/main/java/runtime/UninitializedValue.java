/*
 * Single sentinel that LazyImpl compares by identity to detect an unset value.
 */
package runtime;

public final class UninitializedValue {

    public static final UninitializedValue INSTANCE = new UninitializedValue();
}
