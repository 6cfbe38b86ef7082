/*
 * Passes the current value through unless it is -1, which becomes fallback; with fallback 5, -1
 * maps to 5 and 7 stays 7.
 */
package p6;

import java.util.function.LongUnaryOperator;

public final class PacketNumberUpdater implements LongUnaryOperator {

    public final long fallback;

    public PacketNumberUpdater(long fallback) {
        this.fallback = fallback;
    }

    @Override // java.util.function.LongUnaryOperator
    public final long applyAsLong(long current) {
        long fallbackValue = this.fallback;
        if (current != -1) {
            return current;
        }
        return fallbackValue;
    }
}
