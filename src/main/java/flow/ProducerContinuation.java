/*
 * Resumption state for the producer's collect. invokeSuspend saves the result, sets the sign bit
 * of label to mark the call as a resume, and re-enters collect with this continuation.
 */
package flow;

import coroutines.ContinuationImpl;

public final class ProducerContinuation extends ContinuationImpl {

    public final AbstractFlowProducer producer;

    public Object result;

    public int label;

    public ProducerContinuation(AbstractFlowProducer abstractFlowProducer, ContinuationImpl continuation) {
        super(continuation);
        producer = abstractFlowProducer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return producer.collect(null, this);
    }
}
