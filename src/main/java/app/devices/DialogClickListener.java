package app.devices;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.bluetooth2.DeviceModel;
import app.bluetooth2.DialogActionHandler;
import app.devicesearch.EarphoneNameHolder;
import app.feedback.viewmodel.UpdateState;
import app.pdf.HelpInstructionItem;
import app.pdf.ManualItem;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.features.settings.PdfViewActivity;
import com.calvovel.ows.features.settings.SettingsActivity;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;

/**
 * Shared click handler. kind fixes the action and the expected types of target and data. Any kind
 * other than 0 to 3 dismisses a dialog and runs a task.
 */
public final class DialogClickListener implements android.view.View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public DialogClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DeviceListAdapter adapter = (DeviceListAdapter) this.target;
                FoundDeviceItem item = (FoundDeviceItem) this.data;
                n9.l_2 listener = adapter.itemClickListener;
                // With no listener set, the tap on a found device is ignored.
                if (listener != null) {
                    listener.n(item);
                }
                return;
            case 1:
                Context activity = (SettingsActivity) this.target;
                UpdateState updateState = (UpdateState) this.data;
                EarphoneNameHolder companion = SettingsActivity.Companion;
                String downloadUrl = updateState.appOnlineVersion.getDownloadUrl();
                // Opens the download URL in whichever app handles ACTION_VIEW. startActivity
                // throws ActivityNotFoundException when none does.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(downloadUrl));
                activity.startActivity(intent);
                return;
            case 2:
                Context context = (Context) this.target;
                ManualItem userManualItem = (ManualItem) this.data;
                EarphoneNameHolder companion2 = PdfViewActivity.Companion;
                // The ManualItem must be a HelpInstructionItem; any other subtype throws
                // ClassCastException here.
                HelpInstructionItem helpItem = (HelpInstructionItem) userManualItem;
                String string = context.getString(helpItem.titleResId);
                companion2.start(context, string, helpItem.pdfUrl);
                return;
            case 3:
                TouchActionModeMusicFragment fragment = (TouchActionModeMusicFragment) this.target;
                DeviceModel deviceType = (DeviceModel) this.data;
                int i = TouchActionModeMusicFragment.DEFAULT_INDEX;
                CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(fragment.P());
                commonDialogBuilder.setTitle(R.string.dialog_reset_key_action_title);
                commonDialogBuilder.setPositiveText(R.string.dialog_reset_key_action_msg);
                commonDialogBuilder.setNegativeText(R.string.dialog_reset_key_action_option_confirm);
                commonDialogBuilder.setMessage(R.string.dialog_reset_key_action_option_cancel);
                commonDialogBuilder.cancelable = true;
                // The positive button hands the device model and fragment to DialogActionHandler
                // with kind 5.
                commonDialogBuilder.positiveListener = new DialogActionHandler(deviceType, 5, fragment);
                commonDialogBuilder.create().show();
                return;
        }
        Dialog dialog = (y8.b_2) this.target;
        z8.a_2 task = (z8.a_2) this.data;
        // The dialog is dismissed before the task runs, so the task never runs with it still
        // showing.
        dialog.dismiss();
        task.a();
    }
}
