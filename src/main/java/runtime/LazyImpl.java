/*
 * Lazy holder shared across threads. The first getValue runs the initializer and publishes its
 * result with compare-and-set, and later calls return the stored value.
 * UninitializedValue.INSTANCE marks the empty state, and toString checks for it so that it never
 * triggers initialization.
 */
package runtime;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function0;

public final class LazyImpl implements LazyValue, Serializable {

    public static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(
            LazyImpl.class, Object.class, "_value");

    public volatile Object _value = UninitializedValue.INSTANCE;

    public volatile Function0 initializer;

    @Override
    public final boolean isInitialized() {
        return _value != UninitializedValue.INSTANCE;
    }

    @Override
    public final String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public final Object getValue() {
        Object current = _value;
        if (current != UninitializedValue.INSTANCE) {
           return current;
        } else {
            Function0 init = initializer;
            if (init != null) {
                // The initializer runs without a lock, so racing threads may each run it. Only the
                // first compare-and-set wins, and the other threads return the winner's value.
                Object value = init.invoke();
                do {
                    if (updater.compareAndSet(this, UninitializedValue.INSTANCE, value)) {
                        // Clearing the initializer lets whatever it references be collected.
                        initializer = null;
                        return value;
                    }
                } while (updater.get(this) == UninitializedValue.INSTANCE);
            }
            return this._value;
        }
    }
}
