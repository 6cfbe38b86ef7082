/*
 * Carries saveAgreed across a suspension: result holds the value delivered on resumption, and
 * label tracks where the call left off.
 */
package app.preference;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Saves state for saveAgreed while it is suspended.
 */
public final class SuspendableContinuation extends ContinuationImpl {
    public final PreferenceFlowProducer producer;
    public int label;
    public Object result;

    public SuspendableContinuation(PreferenceFlowProducer preferenceProducer, Continuation continuation) {
        super(continuation);
        this.producer = preferenceProducer;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The top bit flags the re-entry as a resume; false is passed on every resume, whatever
        // the first call received.
        this.label |= Integer.MIN_VALUE;
        return this.producer.saveAgreed(false, this);
    }
}
