/*
 * A cancellation that ends a flow early, carrying the collector it was thrown for; transient keeps
 * that collector out of serialization.
 */
package app.flow.internal;

import kotlinx.coroutines.flow.FlowCollector;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    public final transient FlowCollector collector;

    public AbortFlowException(FlowCollector collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }

    @Override
    public Throwable fillInStackTrace() {
        // Skipping stack capture keeps each throw cheap.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
