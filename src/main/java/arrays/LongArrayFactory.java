package arrays;

import java.util.function.IntFunction;

/**
 * Array constructor for Stream.toArray: a Long[] of the given size.
 */
public final class LongArrayFactory implements IntFunction<Long[]> {

    public final int kind;

    public LongArrayFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Long[] apply(int size) {
        // The elements start as null; Stream.toArray fills them.
        return new Long[size];
    }
}
