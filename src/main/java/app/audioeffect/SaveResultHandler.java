package app.audioeffect;

import b9.j_2;
import b9.n_2;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;

import f9.h_2;

import java.util.ArrayList;

import app.ble.device.BleSession;

import connection.model.CustomEqParams;
import connection.model.EqBand;

import n9.l_2;

import o9.i_2;

/**
 * Mode 0 handles the device's answer to the save command. Any other mode is the confirm action of
 * the save dialog, which expects a CommonDialog.
 */
public final class SaveResultHandler extends i_2 implements l_2 {
    public final int mode;
    public final AudioEffectCustomActivity activity;

    public SaveResultHandler(AudioEffectCustomActivity audioEffectCustomActivity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = audioEffectCustomActivity;
    }

    @Override
    public final Object n(Object obj) {
        int mode = this.mode;
        AudioEffectCustomActivity audioEffectCustomActivity = this.activity;
        switch (mode) {
            case 0:
                // If the wrapped value is a b9.i_2, the failure message is shown and the screen
                // stays open so the user can retry. Any other value closes it.
                if (((j_2) obj).a instanceof b9.i_2) {
                    CustomAlertDialog.showFailed((CustomAlertDialog) audioEffectCustomActivity.alertDialogLazy.getValue(), R.string.dialog_operation_failed);
                } else {
                    audioEffectCustomActivity.finish();
                }
                return n_2.a;
            default:
                h_2.v((CommonDialog) obj, "it");
                String effectName = u9.j_2.S0(((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).effectNameEdit.getText().toString()).toString();
                // the default label is saved as an empty name
                if (h_2.h(effectName, audioEffectCustomActivity.getResources().getString(R.string.audio_customized))) {
                    effectName = "";
                }
                // The same node list goes into the command and into sendCustomEq.
                ArrayList<EqBand> eqNodes = ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.getEqNodes();
                CustomEqParams customEqParams = new CustomEqParams(1, effectName, eqNodes);
                // The screen closes only from the mode 0 callback, not here, so it stays open
                // until the device answers.
                BleSession.requireClient().sendParamCommand(customEqParams, new SaveResultHandler(audioEffectCustomActivity, 0));
                audioEffectCustomActivity.sendCustomEq(eqNodes);
                return n_2.a;
        }
    }
}
