/*
 * A pass-through FlowCollector. emit forwards each value with the same continuation, so when the
 * downstream suspends or is cancelled, the upstream emitter is affected directly.
 */
package app.fota4;

import kotlin.coroutines.Continuation;

/**
 * The collector FlowCollector puts between its flow and the downstream collector: each value is
 * handed on as it comes; flag is kept as the flow was given it.
 */
public final class StatusCollector implements kotlinx.coroutines.flow.FlowCollector {
    public final kotlinx.coroutines.flow.FlowCollector downstream;
    public final boolean flag;

    public StatusCollector(kotlinx.coroutines.flow.FlowCollector downstream, boolean flag) {
        this.downstream = downstream;
        this.flag = flag;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // Returning the downstream's result passes COROUTINE_SUSPENDED back up whenever the
        // downstream suspends.
        return this.downstream.emit(value, continuation);
    }
}
