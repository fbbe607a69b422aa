/*
 * Shows the loading state of ProductRenameActivity's alert dialog with the about_app_waiting text,
 * as a suspend lambda over a flow collector that never suspends. The dialog comes from the
 * activity's insetsHelper, the same one DismissAlertCoroutine later dismisses, so one shows and
 * the other hides the same dialog.
 */
package app.connectmgr.handlers;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.connectmgr.ProductRenameActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class ShowWaitingDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Captured so that copies made by invoke and create act on the same activity.
     */
    public final ProductRenameActivity activity;

    public ShowWaitingDialogCoroutine(ProductRenameActivity productRenameActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = productRenameActivity;
    }

    @Override
    public final Object invoke(Object collector, Object completion) {
        FlowCollector flowCollector = (FlowCollector) collector;
        Continuation continuation = (Continuation) completion;
        // A fresh copy bound to the given continuation runs its body at once, and Unit is
        // returned.
        ShowWaitingDialogCoroutine coroutine = new ShowWaitingDialogCoroutine(this.activity, continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ShowWaitingDialogCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        int renameNone = ProductRenameActivity.RENAME_NONE;
        // Runs on every start, with no check of whether the dialog is already showing.
        CustomAlertDialog.showLoading((CustomAlertDialog) this.activity.insetsHelper.getValue(), R.string.about_app_waiting, 0L, 6);
        return Unit.INSTANCE;
    }
}
