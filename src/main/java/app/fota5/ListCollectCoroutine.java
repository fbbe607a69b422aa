package app.fota5;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * This passes each received list to b9.e_2.b and returns its result.
 */
public final class ListCollectCoroutine extends SuspendLambda implements Function2 {
    public Object list;

    public ListCollectCoroutine(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Each list gets a fresh instance, so concurrent calls never share the list field.
        return ((ListCollectCoroutine) create((List) o, (Continuation) o1)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Copies always use arity 2, whatever arity this instance was built with.
        ListCollectCoroutine coroutine = new ListCollectCoroutine(2, continuation);
        coroutine.list = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        g1.s_2.A(obj);
        return b9.e_2.b((List) this.list);
    }
}
