/*
 * One-argument callback whose action picks one of two roles. Actions 1 and 3 and above receive a
 * confirmed CommonDialog and send a BLE command; actions 0 and 2 receive that command's boxed
 * reply. handleDialog sends FactoryResetCommand for action 1, or RestoreCommand otherwise, and
 * registers a new callback with action 0 or 2 for the reply. A dialog click therefore leads to a
 * command and then to a failure notice if the reply failed. The only state is the action and the
 * activity.
 */
package app.connectmgr.handlers;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;

import app.ble.command.FactoryResetCommand;
import app.ble.command.RestoreCommand;
import app.ble.device.BleSession;
import app.ble.device.HeaderDecoder;
import app.ble.device.ResponseMapper;
import app.ble.device.ResponseParserRef;
import app.ble.device.ResultBox;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class EarphoneDialogCallback extends Lambda implements Function1 {

    public final int action;
    public final EarphoneSettingActivity activity;

    public EarphoneDialogCallback(EarphoneSettingActivity activity, int action) {
        super(1);
        this.action = action;
        this.activity = activity;
    }

    public final void handleDialog(CommonDialog dialog) {
        int action = this.action;
        EarphoneSettingActivity activity = this.activity;
        HeaderDecoder mapper = HeaderDecoder.INSTANCE;

        switch (action) {
            case 1: {
                // The reply is decoded through a ResponseParserRef built on HeaderDecoder. It is
                // delivered to a new callback with action 0, which checks it for failure.
                BleSession.requireClient().execute(FactoryResetCommand.INSTANCE, new ResponseParserRef(3, mapper), new EarphoneDialogCallback(activity, 0));
                return;
            }

            default: {
                // Reached through invoke for action 3 and above. The reply goes through
                // ResponseMapper(13) to a callback with action 2.
                BleSession.requireClient().execute(RestoreCommand.INSTANCE, new ResponseMapper(13), new EarphoneDialogCallback(activity, 2));
                return;
            }
        }
    }

    public final void handleResult(Object result) {
        int action = this.action;
        EarphoneSettingActivity activity = this.activity;

        // Both branches behave the same: only a failed result shows the failure notice, and other
        // results are ignored.
        switch (action) {
            case 0: {
                if (result instanceof Result.Failure) {
                    CustomAlertDialog.showFailed(activity.getAlertDialog(), R.string.dialog_operation_failed);
                }
                return;
            }

            default: {
                if (result instanceof Result.Failure) {
                    CustomAlertDialog.showFailed(activity.getAlertDialog(), R.string.dialog_operation_failed);
                }
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object o) {
        Unit result = Unit.INSTANCE;
        // Result actions expect a boxed Result and dialog actions expect a CommonDialog. A
        // mismatched argument throws ClassCastException.
        switch (action) {
            case 0:
                // ResultBox.unbox turns the boxed argument into the value that handleResult tests
                // with instanceof Result.Failure.
                handleResult(ResultBox.unbox(o));
                return result;
            case 1:
                handleDialog((CommonDialog) o);
                return result;
            case 2:
                handleResult(ResultBox.unbox(o));
                return result;
            default:
                handleDialog((CommonDialog) o);
                return result;
        }
    }
}
