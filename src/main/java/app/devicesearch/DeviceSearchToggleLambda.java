package app.devicesearch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

/**
 * Each call of create builds a fresh instance holding its own flag, so one run never sees the flag of
 * another.
 */
public final class DeviceSearchToggleLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean enabled;
    public final DeviceSearchFragment fragment;

    public DeviceSearchToggleLambda(DeviceSearchFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        // The value is cast and unboxed, so a null value throws here instead of being read as
        // false.
        boolean booleanValue = (Boolean) value;
        Continuation completion = (Continuation) continuation;
        return ((DeviceSearchToggleLambda) create(booleanValue, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        DeviceSearchToggleLambda cont = new DeviceSearchToggleLambda(fragment, continuation);
        cont.enabled = (Boolean) value;
        return cont;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        Object flow;
        // A true flag (the agreement was accepted before) returns TRUE at once; only false shows
        // the agreement below.
        if (enabled) {
            flow = FlowKt.flowOf(Boolean.TRUE);
        } else {
            int step = DeviceSearchFragment.DEFAULT_STEP;
            DeviceSearchFragment fragment = this.fragment;
            // Show the user agreement, then act on the answer
            Flow searchFlow = FlowKt.callbackFlow(new ManagerCallback(fragment, null));
            flow = FlowKt.flatMapConcat(searchFlow, new CommonControl(fragment, null));
        }
        return flow;
    }
}
