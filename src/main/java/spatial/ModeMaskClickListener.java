package spatial;

import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.spatialaudio.SpatialAudioFragment;

/**
 * The mask over the spatial audio mode selector: it tells why the modes can't be changed, either
 * only one earbud is connected or the custom EQ is on.
 */
public final class ModeMaskClickListener implements View.OnClickListener {
    public final boolean singleEarbud;
    public final SpatialAudioFragment fragment;
    public final boolean customEq;

    public ModeMaskClickListener(boolean singleEarbud, SpatialAudioFragment fragment, boolean customEq) {
        this.singleEarbud = singleEarbud;
        this.fragment = fragment;
        this.customEq = customEq;
    }

    @Override
    public final void onClick(View view) {
        CustomAlertDialog dialog = (CustomAlertDialog) this.fragment.viewModel$delegate.getValue();
        if (this.singleEarbud) {
            CustomAlertDialog.showWarning(dialog, R.string.alert_feature_disabled);
        } else if (this.customEq) {
            CustomAlertDialog.showWarning(dialog, R.string.alert_spatial_audio_custom_eq);
        }
    }
}
