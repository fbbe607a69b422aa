/*
 * Shows the user agreement dialog from inside a producer. It fills the dialog with the fragment,
 * first-run settings and the producer channel, shows it, and then suspends in awaitClose until the
 * channel closes; UserAgreementLambda runs at that point. invoke goes through create, so each
 * collection gets a fresh copy that carries its own producer and label.
 */
package app.devicesearch;

import com.calvovel.ows.custom.dialog.UserAgreementDialog;
import com.calvovel.ows.data.AppSettings;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProduceKt;
import kotlinx.coroutines.channels.ProducerScope;

/**
 * Shows the user agreement and sends the answer: AgreementButtonListener sends TRUE for agree and
 * FALSE for disagree, then closes. The dialog is dismissed when the flow closes.
 */
public final class ManagerCallback extends SuspendLambda implements Function2<Object, Object, Object> {
    public int label;
    public Object producer;
    public final DeviceSearchFragment fragment;

    public ManagerCallback(DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object producer, Object continuation) {
        return ((ManagerCallback) create(producer, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object producer, Continuation completion) {
        ManagerCallback callback = new ManagerCallback(this.fragment, completion);
        callback.producer = producer;
        return callback;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Label 1 means the coroutine has resumed after awaitClose, so the work is done;
        // throwOnFailure above has already rethrown any error.
        if (this.label == 1) {
            return Unit.INSTANCE;
        }
        ProducerScope producer = (ProducerScope) this.producer;
        DeviceSearchFragment fragment = this.fragment;
        UserAgreementDialog dialog = (UserAgreementDialog) fragment.lazyHelper.getValue();
        // Shown only on a first run, so the settings it answers for are the first-run ones.
        dialog.agreementInfo = new SearchDependencies(fragment, new AppSettings(true), producer);
        dialog.show();
        // This is set before awaitClose, so that when the coroutine suspends and later resumes it
        // takes the early return above and does not show the dialog a second time.
        this.label = 1;
        return ProduceKt.awaitClose(producer, new UserAgreementLambda(fragment, 0), this);
    }
}
