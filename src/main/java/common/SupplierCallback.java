package common;

import java.util.LinkedHashMap;

/**
 * A value handed through the component graph: the application context (applicationContextModule), a
 * remote source the view models' tasks call, or (kind 21) a fresh map the view-model keys are put in.
 */
public final class SupplierCallback {
    public final Object value;
    public final int kind;

    /**
     * Kind-only form: the value is a new empty LinkedHashMap, so keys keep their insertion order.
     */
    public SupplierCallback(int kind) {
        this(new LinkedHashMap<>(), kind);
    }

    public SupplierCallback(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
