/*
 * Click handler for the call-mode touch screen: mode 0 shows a feature-disabled warning, and any
 * other mode asks the user to confirm a reset of the key actions.
 */
package ui.touchpanel;

import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.features.touchpanel.TouchActionModeCallFragment;

public final class TouchModeClickListener implements View.OnClickListener {

    public final int mode;
    public final TouchActionModeCallFragment fragment;

    public TouchModeClickListener(TouchActionModeCallFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        TouchActionModeCallFragment fragment = this.fragment;
        switch (mode) {
            case 0: {
                // The warning is shown on the dialog held by the fragment's modeLazy rather than
                // on a newly built one.
                CustomAlertDialog.showWarning((CustomAlertDialog) fragment.modeLazy.getValue(),
                        R.string.alert_feature_disabled);
                break;
            }
            default: {
                CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(fragment.requireContext());
                commonDialogBuilder.setTitle(R.string.dialog_reset_key_action_title);
                commonDialogBuilder.setMessage(R.string.dialog_reset_key_action_msg);
                commonDialogBuilder.setPositiveText(R.string.dialog_reset_key_action_option_confirm);
                commonDialogBuilder.setNegativeText(R.string.dialog_reset_key_action_option_cancel);
                commonDialogBuilder.setCancelable(true);
                // A CallModeTapHandler with index 4 ignores its argument and runs the reset of all
                // four call-mode gestures; only the positive choice is given a listener here.
                commonDialogBuilder.setPositiveListener(new CallModeTapHandler(fragment, 4));
                commonDialogBuilder.create().show();
                break;
            }
        }
    }
}
