/*
 * Turns a BlockKey into a PieceRequest for a frame consumer. Kind 0 drops null and non-BlockKey
 * arguments and passes the rest to a kind-1 copy of itself. That copy builds the request from the
 * key's first three values.
 */
package ads;

import wire.PieceRequest;

import java.util.Optional;
import java.util.function.Consumer;

public final class OptionalDispatchConsumer implements Consumer{
    public final int kind;

    public final CallbackDispatcher frameConsumer;

    public OptionalDispatchConsumer(CallbackDispatcher frameConsumer, int kind) {
        this.kind = kind;
        this.frameConsumer = frameConsumer;
    }

    @Override
    public final void accept(Object object) {
        switch (kind){
            case 0:
                Optional.ofNullable(((object == null) || !(((Object)object) instanceof BlockKey) ? null : (BlockKey)object)).ifPresent(new OptionalDispatchConsumer(frameConsumer, 1));break;
            // Every nonzero kind casts directly, so a non-BlockKey argument throws
            // ClassCastException here.
            default:frameConsumer.accept(new PieceRequest(((BlockKey)object).values[0],((BlockKey)object).values[1],((BlockKey)object).values[2]));break;

        }
    }
}
