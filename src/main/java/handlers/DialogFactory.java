/*
 * A Function0 whose invoke builds a dialog for the calibration screen.
 */
package handlers;

import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.spatialaudio.AudioCalibrationActivity;

import kotlin.jvm.functions.Function0;

/**
 * Builds the calibration screen's message dialogs on first use: kind 0 the one for a stopped
 * calibration, kind 1 the one for a finished calibration.
 */
public final class DialogFactory implements Function0 {
    public final AudioCalibrationActivity activity;
    public final int kind;

    public DialogFactory(AudioCalibrationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Each call makes a new CustomAlertDialog bound to the activity; a caller that wants one
        // shared dialog must keep the first result.
        return new CustomAlertDialog(this.activity);
    }
}
