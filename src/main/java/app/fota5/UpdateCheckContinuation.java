/*
 * Stores the resume point of IndexedFlowCollector.collect between suspensions.
 */
package app.fota5;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.datastore.IndexedFlowCollector;

public final class UpdateCheckContinuation extends ContinuationImpl {
    public final IndexedFlowCollector owner;
    public Object result;
    public int label;

    public UpdateCheckContinuation(IndexedFlowCollector owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Saves the resumed value, sets label's sign bit (2 becomes -2147483646) and re-enters
        // collect with a null value and this object.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return owner.collect(null, this);
    }
}
