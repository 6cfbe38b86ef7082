package p6;

import java.util.function.Consumer;

/**
 * Kind 1 retires the peer's connection id with the given sequence number; kind 0 sends a lost
 * RETIRE_CONNECTION_ID frame again.
 */
public final class RetireAction implements Consumer {

    public final ConnectionIdState state;
    public final int kind;

    public RetireAction(ConnectionIdState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (kind == 1) {
            // For kind 1, the value must be an Integer sequence number.
            state.retire((Integer) value);
        } else {
            // The lost frame is queued again with this same action, so every further loss resends
            // it.
            state.sendQueue.enqueueAll((Frame) value, this);
        }
    }
}
