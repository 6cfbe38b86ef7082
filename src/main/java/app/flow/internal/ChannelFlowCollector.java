/*
 * Forwards each emitted value into a channel by suspending on send.
 */
package app.flow.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChannelFlowCollector implements FlowCollector {
    public final SendChannel channel;

    public ChannelFlowCollector(SendChannel channel) {
        this.channel = channel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        Object result = this.channel.send(value, continuation);
        // Passes COROUTINE_SUSPENDED through so the emitting coroutine suspends until the channel
        // accepts the value; any other outcome counts as done and yields Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
