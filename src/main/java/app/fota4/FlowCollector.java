/*
 * A Flow that wraps another flow. Collecting it collects the inner flow through a StatusCollector
 * built from the downstream collector and flag, so every upstream value reaches the caller only
 * through StatusCollector.
 */
package app.fota4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;

public final class FlowCollector implements Flow {
    /**
     * Handed to each StatusCollector this flow creates; nothing else here reads it.
     */
    public final boolean flag;
    public final Flow flow;

    public FlowCollector(final Flow flow, final boolean flag) {
        this.flow = flow;
        this.flag = flag;
    }

    @Override
    public final Object collect(final kotlinx.coroutines.flow.FlowCollector flowCollector, final Continuation continuation) {
        // A new StatusCollector is made per collect call, so separate collections share no
        // collector state.
        final StatusCollector statusCollector = new StatusCollector(flowCollector, this.flag);
        final Object collect = this.flow.collect(statusCollector, continuation);
        // The suspension marker is passed through unchanged; otherwise Unit.INSTANCE is returned once
        // collection completes.
        if (collect == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return collect;
        }
        return Unit.INSTANCE;
    }
}
