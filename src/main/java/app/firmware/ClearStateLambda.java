/*
 * Coroutine body, taking a flow collector and a continuation, that clears the state of the
 * firmware update view model owned by the given MainActivity. invoke builds a fresh copy through
 * create and runs invokeSuspend at once. The body never suspends, so it finishes in one pass and
 * returns Unit.
 */
package app.firmware;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.fota5.FirmwareUpdateViewModel;
import kotlinx.coroutines.flow.FlowCollector;

import com.calvovel.ows.features.mainpanel.MainActivity;

public final class ClearStateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;

    public ClearStateLambda(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The collector argument is only cast here; create ignores it and copies only the
        // activity.
        ClearStateLambda clearStateLambda = (ClearStateLambda) create((FlowCollector) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        clearStateLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClearStateLambda(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If resumed with a failure result, this rethrows before the state is cleared.
        ResultKt.throwOnFailure(obj);
        ((FirmwareUpdateViewModel) this.activity.updateViewModel.getValue()).clearState();
        return Unit.INSTANCE;
    }
}
