/*
 * Builds a chain of flows and launches it in the CoroutineScope this block receives. One settings
 * snapshot tells whether the agreement was given before, and DeviceSearchToggleLambda turns that
 * into an accepted answer. Each true answer starts a callbackFlow around checkAppUpdate. Both
 * collections are launched rather than awaited, so invokeSuspend returns at once and the jobs end
 * with the scope. checkAppUpdate keeps its channel open while the single update result it takes is
 * handled.
 */
package app.devicesearch;

import com.calvovel.ows.data.AppSettings;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import app.feedback.viewmodel.AppUpdateViewModel;
import app.feedback.viewmodel.AppVersionState;
import app.steps.DataViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * Runs once the search screen is set up. A first run shows the user agreement; once it is
 * accepted, or was accepted before, the app-update check runs, and unless the user leaves for the
 * update the search starts as if its button were pressed. The button itself then runs the
 * permission and Bluetooth checks before searching.
 */
public final class PermissionCheckAndStart extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * This is the receiver, set by create. invokeSuspend reads it as the scope that both launchIn
     * calls use.
     */
    public Object scope;
    public final DeviceSearchFragment fragment;

    public PermissionCheckAndStart(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PermissionCheckAndStart) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        PermissionCheckAndStart start = new PermissionCheckAndStart(this.fragment, completion);
        start.scope = scope;
        return start;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        DeviceSearchFragment fragment = this.fragment;
        // take(1) below reads only the current settings value, so a later settings change never
        // runs the agreement and update sequence again.
        DataViewModel settings = (DataViewModel) fragment.searchViewModel.getValue();
        // True when the agreement was accepted on an earlier run.
        Flow<Boolean> agreedBefore = FlowKt.map(FlowKt.take(settings.uiState, 1),
                (appSettings, continuation) -> !((AppSettings) appSettings).isFirstEnterApp());
        // flatMapConcat finishes the inner flow for one value before it takes the next. With a
        // single input value, exactly one inner flow runs.
        Flow<Boolean> accepted = FlowKt.flatMapConcat(agreedBefore, new DeviceSearchToggleLambda(fragment, null));
        FlowKt.launchIn(FlowKt.onEach(accepted, (agreed, continuation) -> {
            // A false answer ends the sequence here, with no update check and no automatic search.
            if ((Boolean) agreed) {
                // The update check sends true when the user leaves for the app store.
                FlowKt.launchIn(FlowKt.onEach(FlowKt.callbackFlow(this::checkAppUpdate), (updating, c) -> {
                    // The search is started through the button's own click handler, so it goes
                    // through everything that handler does first.
                    if (!(Boolean) updating) {
                        fragment.getBinding().searchButton.performClick();
                    }
                    return Unit.INSTANCE;
                }), scope);
            }
            return Unit.INSTANCE;
        }), scope);
        return Unit.INSTANCE;
    }

    /**
     * Asks the server for the latest app version once the version state is loaded, and offers the
     * update when it is newer.
     */
    public final Object checkAppUpdate(Object producer, Object continuation) {
        ProducerScope<Boolean> channel = (ProducerScope<Boolean>) producer;
        AppUpdateViewModel viewModel = (AppUpdateViewModel) this.fragment.connectViewModel.getValue();
        // onStart runs DeviceSearchCoroutine before the first state is collected. The filter lets
        // through only states whose isProcessed is false, so a state that was already handled is
        // skipped.
        Flow<AppVersionState> loaded = FlowKt.filter(FlowKt.onStart(viewModel.appVersionState, new DeviceSearchCoroutine(this.fragment, null)),
                (state, c) -> !((AppVersionState) state).isProcessed);
        // take(1) stops after the first such state. Launching in the channel's own scope ties the
        // job to this callbackFlow, so cancelling the collector also cancels it.
        // UpdateCheckCoroutine gets the channel so it can send the answer.
        FlowKt.launchIn(FlowKt.take(FlowKt.onEach(loaded, new UpdateCheckCoroutine(channel, this.fragment, null)), 1), channel);
        // The flow stays open until the channel is closed or the collector cancels. The close
        // block is empty, so nothing is released on the way out.
        return ProduceKt.awaitClose(channel, () -> Unit.INSTANCE, (Continuation) continuation);
    }
}
