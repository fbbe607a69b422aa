/*
 * Each invoke works on a fresh copy made by create, so one instance can serve any number of lists.
 * The returned flow emits the items in list order on each collection, and an empty list gives a
 * flow that completes at once.
 */
package app.fota5;

import kotlin.ResultKt;

import java.util.List;

import kotlinx.coroutines.flow.FlowKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * This turns each received list into a flow of its items and returns it.
 */
public final class ListCollectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object list;

    /**
     * create always passes 2, the count of invoke's arguments.
     */
    public ListCollectCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        return ((ListCollectCoroutine) create((List) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ListCollectCoroutine coroutine = new ListCollectCoroutine(2, continuation);
        coroutine.list = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return FlowKt.asFlow((List) this.list);
    }
}
