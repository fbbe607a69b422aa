/*
 * Runs as a two-argument suspend lambda over the agreement answer. invoke makes a fresh copy
 * through create, holding the answer and the fragment, and runs invokeSuspend on it. A decline
 * finishes the fragment's activity; either way, the answer comes back wrapped in a one-value flow.
 */
package app.devicesearch;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Acts on the agreement answer: an accepted agreement goes on, a declined one closes the screen,
 * since the app is not used without it.
 */
public final class CommonControl extends SuspendLambda implements Function2<Object, Object, Object> {
    public boolean accepted;
    public final DeviceSearchFragment fragment;

    public CommonControl(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object accepted, Object continuation) {
        return ((CommonControl) create(accepted, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object accepted, Continuation completion) {
        CommonControl control = new CommonControl(this.fragment, completion);
        // The cast needs a Boolean; any other argument throws ClassCastException.
        control.accepted = (Boolean) accepted;
        return control;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown before the answer is acted on.
        ResultKt.throwOnFailure(result);
        if (!this.accepted) {
            this.fragment.requireActivity().finish();
        }
        return FlowKt.flowOf(this.accepted);
    }
}
