package app.beldano;

import android.app.Activity;
import android.view.View;

import com.calvovel.ows.features.beldano.UpdateFailedFragment;

import app.fota5.FirmwareUpdateViewModel;
import app.fota5.IdleLoop;

/**
 * Variant 0 is the retry button. Any other value is the close button.
 */
public final class FailureActionListener implements View.OnClickListener {
    public final int variant;
    public final UpdateFailedFragment fragment;

    public FailureActionListener(UpdateFailedFragment updateFailedFragment, int i) {
        this.variant = i;
        this.fragment = updateFailedFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.variant;
        UpdateFailedFragment updateFailedFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = UpdateFailedFragment.initialStep;
                f9.h_2.v(updateFailedFragment, "this$0");
                FirmwareUpdateViewModel firmwareUpdateViewModel = (FirmwareUpdateViewModel) updateFailedFragment.viewModel.getValue();
                // Retry hands a new IdleLoop for the fragment's view model to b9.e_2.z. It does
                // not recreate the fragment.
                b9.e_2.z(com.bumptech.glide.c_2.w(firmwareUpdateViewModel), null, null, new IdleLoop(firmwareUpdateViewModel, null), 3);
                return;
            default:
                int i3 = UpdateFailedFragment.initialStep;
                f9.h_2.v(updateFailedFragment, "this$0");
                // When no activity is returned, the click does nothing.
                Activity activity = updateFailedFragment.j();
                if (activity != null) {
                    activity.finish();
                    return;
                }
                return;
        }
    }
}
