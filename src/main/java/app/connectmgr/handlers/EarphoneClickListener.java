/*
 * Routes clicks on the earphone settings screen by the action number given at construction. Action
 * 0 closes the screen, 1 to 3 show a feature-disabled warning, and 4 opens renaming. Action 5
 * either starts a firmware update or shows the upgrade check result, and 6 asks the user to
 * confirm a factory reset. Any other value opens voice language settings. The reset confirmation
 * hands off to EarphoneDialogCallback with action 1, which sends the reset command.
 */
package app.connectmgr.handlers;

import android.content.Intent;
import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityEarPhoneSettingsBinding;
import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;
import com.calvovel.ows.features.connectmgr.ProductRenameActivity;
import com.calvovel.ows.features.connectmgr.VoiceLangSettingActivity;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;

import app.fota5.AirflowType;

public final class EarphoneClickListener implements View.OnClickListener {

    public final int action;
    public final EarphoneSettingActivity activity;

    public EarphoneClickListener(EarphoneSettingActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        int index = this.action;
        EarphoneSettingActivity activity = this.activity;

        switch (index) {
            case 0: {
                activity.finish();
                return;
            }
            // Actions 1, 2 and 3 are identical: each shows the same disabled-feature warning.
            case 1: {
                CustomAlertDialog.showWarning(activity.getAlertDialog(), R.string.alert_feature_disabled);
                return;
            }
            case 2: {
                CustomAlertDialog.showWarning(activity.getAlertDialog(), R.string.alert_feature_disabled);
                return;
            }
            case 3: {
                CustomAlertDialog.showWarning(activity.getAlertDialog(), R.string.alert_feature_disabled);
                return;
            }
            case 4: {
                activity.startActivity(new Intent(activity, ProductRenameActivity.class));
                return;
            }
            case 5: {
                // The checked state of the firmware switch decides the branch. Checked starts the
                // update screen; unchecked only reports the check result.
                if (((ActivityEarPhoneSettingsBinding) activity.getBinding()).firmwareVersionValue.isChecked()) {
                    // The current firmware type and a false debugMode travel to the update screen
                    // as intent extras.
                    AirflowType firmwareType = (AirflowType) activity.firmwareType.getValue();
                    Intent intent = new Intent(activity, FirmwareUpdateActivity.class);
                    intent.putExtra("firmwareType", firmwareType);
                    intent.putExtra("debugMode", false);
                    activity.startActivity(intent);
                } else {
                    CustomAlertDialog.showSuccess(activity.getAlertDialog(), R.string.upgrade_check_result, 1500L, 4);
                }
                return;
            }
            case 6: {
                CommonDialogBuilder builder = new CommonDialogBuilder(activity);
                builder.setTitle(R.string.reset_to_factory_title);
                builder.setMessage(R.string.reset_to_factory_desc);
                builder.setPositiveText(R.string.reset_to_factory_confirm);
                builder.setNegativeText(R.string.reset_to_factory_cancel);
                // The positive button runs EarphoneDialogCallback with action 1, which receives
                // the dialog and sends FactoryResetCommand, so nothing is sent until the user
                // confirms.
                builder.setPositiveListener(new EarphoneDialogCallback(activity, 1));
                (activity.commonDialog = builder.create()).show();
                return;
            }
            // Every action from 7 up, and any negative action, opens voice language settings.
            default: {
                activity.startActivity(new Intent(activity, VoiceLangSettingActivity.class));
                return;
            }
        }
    }

}
