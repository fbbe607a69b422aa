/*
 * Turns a list into a flow that emits its elements in list order; an empty list gives a flow that
 * completes without emitting. invoke builds a fresh instance through create, which stores the
 * list, and returns the flow made by invokeSuspend.
 */
package app.fota5;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlinx.coroutines.flow.FlowKt;

public final class VersionListContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object list;

    public VersionListContinuation(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object list, Object continuation) {
        return ((VersionListContinuation) create((List) list, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object list, Continuation continuation) {
        VersionListContinuation versionListContinuation =
                new VersionListContinuation(2, continuation);
        versionListContinuation.list = list;
        return versionListContinuation;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed resume value. invoke passes Unit, so that path never throws.
        ResultKt.throwOnFailure(result);
        return FlowKt.asFlow((List) this.list);
    }
}
