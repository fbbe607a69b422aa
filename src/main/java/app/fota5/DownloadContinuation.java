package app.fota5;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class DownloadContinuation extends ContinuationImpl {
    public final ManagerCallback owner;
    public Object result;
    public int label;
    public FlowCollector handle;

    public DownloadContinuation(ManagerCallback owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, keeping the rest, then re-enters emit with this object.
        this.label |= Integer.MIN_VALUE;
        return owner.emit(null, this);
    }
}
