/*
 * Reacts to each AddFeedbackState emitted during feedback submission by showing or dismissing the
 * feedback activity's loading dialog. invoke builds a fresh collector through create, which stores
 * the emitted state, and then runs invokeSuspend on it. Each emission is therefore handled by its
 * own instance, and the work finishes without suspending.
 */
package app.feedback.ui;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.ResultKt;

import app.feedback.viewmodel.AddFeedbackState;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/** Shows the waiting dialog while feedback is being submitted and dismisses it afterwards. */
public final class ConnectionStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set by create before invokeSuspend reads it; an instance built only through the constructor
     * leaves it null.
     */
    public Object state;
    public final FeedbackActivity activity;

    public ConnectionStateCollector(FeedbackActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        ConnectionStateCollector collector = (ConnectionStateCollector) create((AddFeedbackState) o, (Continuation) o1);
        Unit unit = Unit.INSTANCE;
        collector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object state, Continuation continuation) {
        ConnectionStateCollector collector = new ConnectionStateCollector(activity, continuation);
        collector.state = state;
        return collector;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine resumed with a failure, before the state is read.
        ResultKt.throwOnFailure(o);
        boolean loading = ((AddFeedbackState) state).isLoading;
        FeedbackActivity activity = this.activity;
        // A true isLoading shows the waiting message, and a false one dismisses the dialog, so the
        // dialog follows the latest emitted state.
        if (loading) {
            CustomAlertDialog.showLoading((CustomAlertDialog) activity.loadingDialog.getValue(), R.string.about_app_waiting, 0L, 6);
        } else {
            ((CustomAlertDialog) activity.loadingDialog.getValue()).dismiss();
        }
        return Unit.INSTANCE;
    }
}
