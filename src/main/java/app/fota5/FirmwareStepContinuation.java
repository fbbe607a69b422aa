/*
 * Resumption frame for ManagerCallback.emit. On resume it keeps the result in value, sets the sign
 * bit of label and calls emit again with a null value and itself as the continuation.
 */
package app.fota5;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class FirmwareStepContinuation extends ContinuationImpl {
    public Object value;
    public int label;
    public FlowCollector collector;
    /**
     * The callback whose emit is entered again.
     */
    public final ManagerCallback parent;

    public FirmwareStepContinuation(ManagerCallback parent, Continuation continuation) {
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
