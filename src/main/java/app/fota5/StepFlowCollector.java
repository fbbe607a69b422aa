/*
 * Wraps the upstream flow held in collector. Every collect call wraps the downstream collector in
 * a new ManagerCallback that carries this variant and the view model held in logger, and then
 * collects upstream into it, so each collection gets its own callback.
 */
package app.fota5;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class StepFlowCollector implements Flow {
    public final int variant;
    public final Flow collector;
    public final FirmwareUpdateViewModel logger;

    public StepFlowCollector(Flow collector, FirmwareUpdateViewModel logger, int variant) {
        this.variant = variant;
        this.collector = collector;
        this.logger = logger;
    }

    @Override
    public final Object collect(FlowCollector downstream, Continuation continuation) {
        ManagerCallback callback;
        // Variants 0 to 4 pass through as they are; any other number becomes 5.
        switch (variant) {
            case 0:
                callback = new ManagerCallback(downstream, logger, 0);
                break;
            case 1:
                callback = new ManagerCallback(downstream, logger, 1);
                break;
            case 2:
                callback = new ManagerCallback(downstream, logger, 2);
                break;
            case 3:
                callback = new ManagerCallback(downstream, logger, 3);
                break;
            case 4:
                callback = new ManagerCallback(downstream, logger, 4);
                break;
            default:
                callback = new ManagerCallback(downstream, logger, 5);
                break;
        }
        Object result = this.collector.collect(callback, continuation);
        // Hands back the suspension marker so the caller suspends; any other result of completion
        // becomes Unit.
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
