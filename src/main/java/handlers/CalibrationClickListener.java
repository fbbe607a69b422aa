/*
 * Dispatches on the kind fixed at construction. It uses the dialogs returned by the activity's
 * confirm and cancel delegates, the confirm one for a finished calibration and the cancel one for
 * both warnings.
 */
package handlers;

import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.spatialaudio.AudioCalibrationActivity;

/**
 * Clicks on the calibration screen. 0: back. 1: start; the head tracking is calibrated on the
 * earbuds themselves, so the screen confirms it and closes after the message. 2: the start mask
 * (only one earbud connected) warns that the feature is off. 3: cancel; the screen says so and
 * closes after the message.
 */
public final class CalibrationClickListener implements View.OnClickListener {
    public final AudioCalibrationActivity activity;
    public final int kind;

    public CalibrationClickListener(AudioCalibrationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        AudioCalibrationActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.finish();
                return;
            case 1: {
                CustomAlertDialog dialog = (CustomAlertDialog) activity.confirmDialog$delegate.getValue();
                // The dismiss listener is set before showing, so closing the message finishes the
                // activity. The same dialog instance keeps this listener for any later show.
                dialog.setOnDismissListener(d -> activity.finish());
                CustomAlertDialog.showSuccess(dialog, R.string.spatial_audio_calibration_done, 0L, 6);
                return;
            }
            case 2:
                // No dismiss listener is set here, so the screen stays open after the warning.
                CustomAlertDialog.showWarning((CustomAlertDialog) activity.cancelDialog$delegate.getValue(), R.string.alert_feature_disabled);
                return;
            // Any kind other than 0, 1 or 2 lands here, not only 3.
            default: {
                CustomAlertDialog dialog = (CustomAlertDialog) activity.cancelDialog$delegate.getValue();
                dialog.setOnDismissListener(d -> activity.finish());
                CustomAlertDialog.showWarning(dialog, R.string.spatial_audio_calibration_cancelled);
                return;
            }
        }
    }
}
