package runtime;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function0;

public final class LazyImpl implements LazyValue, Serializable {

    // The field is looked up by its name "b", so it keeps that name.
    public static final AtomicReferenceFieldUpdater updater = AtomicReferenceFieldUpdater.newUpdater(
            LazyImpl.class, Object.class, "b");

    public volatile Object b = UninitializedValue.INSTANCE;

    public volatile Function0 initializer;

    @Override
    public final boolean isInitialized() {
        // Unset is marked by the UninitializedValue sentinel, so a stored null still counts as
        // set.
        return b != UninitializedValue.INSTANCE;
    }

    @Override
    public final String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    @Override
    public final Object getValue() {
        Object object = b;
        Object object2 = UninitializedValue.INSTANCE;
        if (object != object2) {
           return object;
        } else {
            Function0 function0 = initializer;
            if (function0 != null) {
                // Several threads may run the initializer at once, but only the first
                // compareAndSet result is kept.
                Object value = function0.invoke();
                do {
                    if (updater.compareAndSet(this, object2, value)) {
                        // Dropping the initializer after the value is stored lets it be collected.
                        initializer = null;
                        return value;
                    }
                } while (updater.get(this) == object2);
            }
            // Reached when another thread stored its value first or the initializer was already
            // null.
            return this.b;
        }
    }
}
