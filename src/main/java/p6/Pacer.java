/*
 * Halves the operand with a floor of 2400, so 10000 gives 5000 and 3000 gives 2400.
 */
package p6;

import java.util.function.LongUnaryOperator;

public final class Pacer implements LongUnaryOperator {
    @Override
    public long applyAsLong(long operand) {
        long pacing_rate = operand / 2; 

        return pacing_rate < 2400 ? 2400 : pacing_rate;
    }
}
