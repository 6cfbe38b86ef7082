package app.flow.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Adapts a FlowCollector onto a channel send.
 */
public final class ChannelFlowCollector implements FlowCollector {
    public final z4.v_2 channelCollector;

    public ChannelFlowCollector(z4.s_2 channel) {
        this.channelCollector = channel;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // The suspension marker must pass through unchanged so the caller suspends too. Any other
        // result is reported as Unit.
        Object result = this.channelCollector.f(continuation, obj);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
