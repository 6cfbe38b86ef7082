package support;

import java.util.function.IntUnaryOperator;

/**
 * Doubles a counter (kind 1): the next CONNECTION_CLOSE while closing is sent after twice as many
 * received packets.
 */
public final class CounterUpdater implements IntUnaryOperator {

    public final int kind;

    public CounterUpdater(int kind) {
        this.kind = kind;
    }

    @Override
    public int applyAsInt(int operand) {
        // kind is not consulted, so every kind doubles, e.g. 4 becomes 8.
        return operand * 2;
    }
}
