package util;

import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Function;

/**
 * Kind 29 creates the empty queue of a BufferPool for one buffer class; recycling threads add to
 * it concurrently, so it is a concurrent deque.
 */
public final class BufferQueueFactory implements Function {
    public final int kind;

    public BufferQueueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object bufferClass) {
        // Every call returns a new empty deque, whatever the buffer class.
        return new ConcurrentLinkedDeque();
    }
}
