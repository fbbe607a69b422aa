/*
 * Saved frame for a suspended ManagerCallback.emit call. When resumed it stores the result, flags
 * the label and enters emit again with itself as the continuation.
 */
package app.fota5;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class FirmwareRetryContinuation extends ContinuationImpl {
    /**
     * The result passed in on resumption.
     */
    public Object value;

    public int label;

    public FlowCollector collector;

    public final ManagerCallback parent;

    public FirmwareRetryContinuation(ManagerCallback parent, Continuation continuation) {
        super(continuation);

        this.parent = parent;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // The sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return parent.emit(null, this);
    }
}
