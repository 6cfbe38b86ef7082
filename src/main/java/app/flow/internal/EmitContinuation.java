/*
 * Keeps the state of a suspended FlowEmitter.emit call: label and result are saved here between
 * suspension and resumption.
 */
package app.flow.internal;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public int label;
    public final FlowEmitter owner;
    public Object result;

    public EmitContinuation(FlowEmitter emitter, Continuation continuation) {
        super(continuation);
        this.owner = emitter;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit flags label as a resume, and emit is then re-entered with this object
        // instead of a fresh continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
