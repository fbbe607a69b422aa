/*
 * Suspend lambda that, when run, takes the fragment's connect view model and launches an
 * AppVersionStateUpdater in that view model's scope. It returns Unit right after the launch,
 * without waiting for the update to finish.
 */
package app.devicesearch;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.BuildersKt;

import androidx.lifecycle.ViewModelKt;

import app.feedback.viewmodel.AppUpdateViewModel;
import app.feedback.viewmodel.AppVersionStateUpdater;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;

import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Ignores its FlowCollector argument (it runs as the onStart action of the version state). Each run starts an app version state update for the view model.
 */
public final class DeviceSearchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DeviceSearchFragment fragment;

    public DeviceSearchCoroutine(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DeviceSearchCoroutine) create((FlowCollector) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object p1, Continuation completion) {
        return new DeviceSearchCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // getValue supplies the view model, which is cast to AppUpdateViewModel for the update
        // launch.
        AppUpdateViewModel viewModel = (AppUpdateViewModel) this.fragment.connectViewModel.getValue();
        // The empty context means the job runs with the scope's own context; because it lives in
        // viewModelScope it is cancelled when the view model is cleared, not when the fragment's
        // view ends.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AppVersionStateUpdater(viewModel));
        return Unit.INSTANCE;
    }
}
