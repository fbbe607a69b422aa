/*
 * Wraps a source Flow so that each collection goes through an IndexedFlowCollector carrying this
 * flow's name and an index. collect builds that wrapper around the caller's collector and hands it
 * to the source, so every value the source emits reaches the caller through the wrapper. The index
 * is fixed at construction and only picks which variant of the wrapper is made.
 */
package app.connectmgr.handlers;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class IndexedFlow implements Flow {
    /**
     * Only 0 to 3 are passed through as given; any other value, negative ones included, acts as 4.
     */
    public final int index;
    public final Flow source;
    public final String name;

    public IndexedFlow(Flow source, String name, int index) {
        this.index = index;
        this.source = source;
        this.name = name;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        IndexedFlowCollector indexedFlowCollector;
        Object unit = Unit.INSTANCE;
        int index = this.index;
        String name = this.name;
        Flow source = this.source;
        switch (index) {
            case 0:
                indexedFlowCollector = new IndexedFlowCollector(flowCollector, name, 0);
                Object result0 = source.collect(indexedFlowCollector, continuation);
                // Passing COROUTINE_SUSPENDED up lets the caller suspend along with the source;
                // any completed result is replaced by Unit.
                return result0 == CoroutineSingletons.COROUTINE_SUSPENDED ? result0 : unit;
            case 1:
                indexedFlowCollector = new IndexedFlowCollector(flowCollector, name, 1);
                Object result1 = source.collect(indexedFlowCollector, continuation);
                return result1 == CoroutineSingletons.COROUTINE_SUSPENDED ? result1 : unit;
            case 2:
                indexedFlowCollector = new IndexedFlowCollector(flowCollector, name, 2);
                Object result2 = source.collect(indexedFlowCollector, continuation);
                return result2 == CoroutineSingletons.COROUTINE_SUSPENDED ? result2 : unit;
            case 3:
                indexedFlowCollector = new IndexedFlowCollector(flowCollector, name, 3);
                Object result3 = source.collect(indexedFlowCollector, continuation);
                return result3 == CoroutineSingletons.COROUTINE_SUSPENDED ? result3 : unit;
            // Example: an index of 7 or -1 lands here and yields a collector with index 4.
            default:
                indexedFlowCollector = new IndexedFlowCollector(flowCollector, name, 4);
                Object result4 = source.collect(indexedFlowCollector, continuation);
                return result4 == CoroutineSingletons.COROUTINE_SUSPENDED ? result4 : unit;
        }
    }
}
