/*
 * One click listener serves several buttons on the connect-tips detail screen; its action code
 * picks between advancing the view model to step 2, opening Bluetooth settings, finishing the
 * activity with a result, or popping back.
 */
package app.devicesearch;

import android.content.Intent;
import android.view.View;

import app.steps.Step;

import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;

public final class ConnectTipsClickListener implements View.OnClickListener {
    public final int action;
    public final ConnectTipsDetailFragment fragment;

    public ConnectTipsClickListener(ConnectTipsDetailFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        ConnectTipsDetailFragment fragment = this.fragment;
        switch (action) {
            case 0:
                fragment.getViewModel().setStep(Step.Step2);
                return;
            case 1:
                // Any exception from the Bluetooth settings start, such as no activity handling
                // that action, falls back to the general settings screen.
                try {
                    fragment.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                } catch (Exception e) {
                    fragment.startActivity(new Intent("android.settings.SETTINGS"));
                }
                return;
            case 2:
                // -1 is Activity.RESULT_OK, set before finish so the calling activity receives it.
                fragment.requireActivity().setResult(-1);
                fragment.requireActivity().finish();
                return;
            // Any action code other than 0, 1 or 2 pops the parent fragment manager's back stack.
            default:
                fragment.getParentFragmentManager().popBackStack();
                return;
        }
    }
}
