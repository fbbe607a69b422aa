/*
 * Dispatches a click on the spatial audio page by the kind fixed at construction. The fragment
 * serves both as the source of the dialog and as the context for launching the calibration screen.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.spatialaudio.AudioCalibrationActivity;
import com.calvovel.ows.features.spatialaudio.SpatialAudioFragment;

/**
 * Clicks on the spatial audio page. Kind 0: the calibration mask (only one earbud connected) warns
 * that the feature is off. Kind 1: the calibration entry opens the calibration screen.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final SpatialAudioFragment fragment;
    public final int kind;

    public FragmentClickListener(SpatialAudioFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CustomAlertDialog.showWarning((CustomAlertDialog) this.fragment.viewModel$delegate.getValue(), R.string.alert_feature_disabled);
                return;
            // Any kind other than 0 opens the calibration screen.
            default:
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so a click arriving after detach fails here.
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), AudioCalibrationActivity.class));
                return;
        }
    }
}
