/*
 * Carries out saving a custom equalizer effect, with the mode number choosing between two steps.
 * Mode 1 runs when the save dialog is confirmed. It reads the trimmed effect name and the
 * equalizer nodes from the activity's views and sends them to the connected device as a parameter
 * command, passing a mode 0 handler as the callback. Mode 0 then receives the device's answer and
 * either reports failure or closes the screen.
 */
package app.audioeffect;

import kotlin.text.StringsKt;

import app.ble.device.ResultBox;

import kotlin.Result;
import kotlin.Unit;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.ble.device.BleSession;

import connection.model.CustomEqParams;
import connection.model.EqBand;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

public final class SaveResultHandler extends Lambda implements Function1 {
    public final int mode;
    public final AudioEffectCustomActivity activity;

    public SaveResultHandler(AudioEffectCustomActivity audioEffectCustomActivity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = audioEffectCustomActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        AudioEffectCustomActivity audioEffectCustomActivity = this.activity;
        switch (mode) {
            case 0:
                // If the wrapped value is a Result.Failure, the failure message is shown and the screen
                // stays open so the user can retry. Any other value closes it.
                if (ResultBox.unbox(obj) instanceof Result.Failure) {
                    CustomAlertDialog.showFailed((CustomAlertDialog) audioEffectCustomActivity.lazySwitchTask.getValue(), R.string.dialog_operation_failed);
                } else {
                    audioEffectCustomActivity.finish();
                }
                return Unit.INSTANCE;
            default:
                // The argument is the dialog that was confirmed; it is only checked for null and
                // not otherwise used.
                Intrinsics.checkNotNullParameter((CommonDialog) obj, "it");
                String effectName = StringsKt.trim(((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).effectNameEdit.getText().toString()).toString();
                // the default label is saved as an empty name
                if (Intrinsics.areEqual(effectName, audioEffectCustomActivity.getResources().getString(R.string.audio_customized))) {
                    effectName = "";
                }
                ArrayList<EqBand> eqNodes = ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.getEqNodes();
                CustomEqParams customEqParams = new CustomEqParams(1, effectName, eqNodes);
                // The command is sent and the method returns without waiting; the result arrives
                // later in a separate handler instance in mode 0.
                BleSession.requireClient().sendParamCommand(customEqParams, new SaveResultHandler(audioEffectCustomActivity, 0));
                // sendCustomEq runs right after the send call, before the device has answered,
                // using the same node list.
                audioEffectCustomActivity.sendCustomEq(eqNodes);
                return Unit.INSTANCE;
        }
    }
}
