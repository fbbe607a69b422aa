/*
 * Continuation for a suspending StatusCollector.emit. On resume it stores the result, sets the
 * sign bit of label and calls emit again with a null value and itself.
 */
package app.fota4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConnectContinuation extends ContinuationImpl {
    public final StatusCollector owner;
    public Object result;
    public int label;

    public ConnectContinuation(StatusCollector owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
