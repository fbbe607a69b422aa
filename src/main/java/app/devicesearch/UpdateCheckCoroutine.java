/*
 * Suspend lambda run for each AppVersionState that decides whether a newer app version exists and
 * reports the answer through a producer channel. A newer version is found either when the
 * installed version code is below the market version, or when the installed name compares lower
 * than the online version name. With no newer version it sends false and closes the channel at
 * once; otherwise it shows an update dialog whose positive button goes to DialogActionHandler and
 * whose dismissal, through DialogDismissHandler type 0, sends false and closes the channel.
 */
package app.devicesearch;

import android.app.Dialog;

import app.bluetooth2.DialogActionHandler;
import app.feedback.viewmodel.AppVersionState;
import app.feedback.viewmodel.UpdateState;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.data.datasource.bean.AppVersion;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.channels.ProducerScope;

import utils.CommonUtils;

public final class UpdateCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Version state for this run, set by create.
     */
    public Object preview;
    public final ProducerScope stateFlow;
    public final DeviceSearchFragment fragment;

    public UpdateCheckCoroutine(ProducerScope stateFlow, DeviceSearchFragment fragment, Continuation completion) {
        super(2, completion);
        this.stateFlow = stateFlow;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((UpdateCheckCoroutine) create((AppVersionState) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object p1, Continuation continuation) {
        UpdateCheckCoroutine coroutine = new UpdateCheckCoroutine(this.stateFlow, this.fragment, continuation);
        coroutine.preview = p1;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutinesingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        UpdateState updateState = ((AppVersionState) this.preview).updateState;
        Long appVersionCode = updateState.appVersionCode;
        Integer appMarketVersion;
        int flag;
        // The Long code is unboxed and compared with the market value widened to long. Example:
        // code 40 with market 42 gives flag 1 and skips the name check; if either value is null,
        // flag stays 0 and the name comparison decides.
        if (appVersionCode != null && (appMarketVersion = updateState.appMarketVersion) != null
                && appVersionCode < appMarketVersion.intValue()) {
            flag = 1;
        } else {
            flag = 0;
        }
        Unit unit = Unit.INSTANCE;
        ProducerScope stateFlow = this.stateFlow;
        // Flag 1 goes straight to the dialog; flag 0 reaches it only when the name check below
        // finds the installed name older, that is when compareVersions returns a negative value.
        if (flag == 0) {
            AppVersion latestVersion = updateState.appOnlineVersion;
            String currentVersionName;
            // Stops here if there is no latest version, no current name, or the installed name is
            // not older than the latest one.
            if (latestVersion == null || (currentVersionName = updateState.appVersionName) == null
                    || CommonUtils.compareVersions(currentVersionName, latestVersion.getAppVersion()) >= 0) {
                // No newer version: report false and finish
                stateFlow.offer(Boolean.FALSE);
                stateFlow.close(null);
                return unit;
            }
        }
        DeviceSearchFragment fragment = this.fragment;
        CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(fragment.requireContext());
        commonDialogBuilder.setTitle(R.string.dialog_new_app_version_avaliable_title);
        commonDialogBuilder.setMessage(R.string.dialog_new_app_version_avaliable_msg);
        commonDialogBuilder.setPositiveText(R.string.dialog_new_app_version_avaliable_option_update);
        commonDialogBuilder.setNegativeText(R.string.dialog_new_app_version_avaliable_option_cancel);
        // The positive handler gets the same channel as the dismiss handler set below, so both
        // dialog outcomes report through it.
        commonDialogBuilder.setPositiveListener(new DialogActionHandler(fragment, stateFlow));
        Dialog dialog = commonDialogBuilder.create();
        // Set before show, so the listener is in place for any dismissal of this dialog.
        dialog.setOnDismissListener(new DialogDismissHandler(0, stateFlow));
        dialog.show();
        // Returns while the dialog is still open; the channel stays open until one of the dialog's
        // handlers closes it.
        return unit;
    }
}
