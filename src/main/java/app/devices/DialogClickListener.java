/*
 * Handles clicks for several screens. kind selects the action, and target and data are cast to the
 * types that action needs, so a mismatched pair throws ClassCastException on click rather than at
 * construction. DeviceListAdapter creates kind 0 for disconnected device cards. The other kinds
 * open a download link, open a PDF manual, or ask to confirm a key-action reset.
 */
package app.devices;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.bluetooth2.DeviceModel;
import app.bluetooth2.DialogActionHandler;
import app.feedback.viewmodel.UpdateState;
import app.pdf.HelpInstructionItem;
import app.pdf.ManualItem;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.features.settings.PdfViewActivity;
import com.calvovel.ows.features.settings.SettingsActivity;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;

import kotlin.jvm.functions.Function1;

/**
 * Shared click handler. kind fixes the action and the expected types of target and data. Any kind
 * other than 0 to 3 does nothing.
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
                // Kind 0 reads itemClickListener at click time, so a listener set after binding
                // still receives the tapped item.
                DeviceListAdapter adapter = (DeviceListAdapter) this.target;
                FoundDeviceItem item = (FoundDeviceItem) this.data;
                Function1 listener = adapter.itemClickListener;
                if (listener != null) {
                    listener.invoke(item);
                }
                return;
            case 1:
                Context activity = (SettingsActivity) this.target;
                UpdateState updateState = (UpdateState) this.data;
                SettingsActivity.Companion companion = SettingsActivity.Companion;
                // Kind 1 opens the online version's app URL with ACTION_VIEW, leaving the choice
                // of handling app to the system.
                String downloadUrl = updateState.appOnlineVersion.getAppUrl();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(downloadUrl));
                activity.startActivity(intent);
                return;
            case 2:
                Context context = (Context) this.target;
                ManualItem userManualItem = (ManualItem) this.data;
                PdfViewActivity.Companion companion2 = PdfViewActivity.Companion;
                // Kind 2 needs data to be a HelpInstructionItem. It opens PdfViewActivity with the
                // item's localized title and its pdfUrl.
                HelpInstructionItem helpItem = (HelpInstructionItem) userManualItem;
                String string = context.getString(helpItem.titleResId);
                companion2.start(context, string, helpItem.pdfUrl);
                return;
            case 3:
                TouchActionModeMusicFragment fragment = (TouchActionModeMusicFragment) this.target;
                DeviceModel deviceType = (DeviceModel) this.data;
                // Kind 3 asks for confirmation. requireContext throws if the fragment is not
                // attached. Only the positive button gets a handler, a DialogActionHandler built
                // from the device model, code 5 and the fragment. The dialog is cancelable, so it
                // can be dismissed without acting.
                CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(fragment.requireContext());
                commonDialogBuilder.setTitle(R.string.dialog_reset_key_action_title);
                commonDialogBuilder.setMessage(R.string.dialog_reset_key_action_msg);
                commonDialogBuilder.setPositiveText(R.string.dialog_reset_key_action_option_confirm);
                commonDialogBuilder.setNegativeText(R.string.dialog_reset_key_action_option_cancel);
                commonDialogBuilder.setCancelable(true);
                commonDialogBuilder.setPositiveListener(new DialogActionHandler(deviceType, 5, fragment));
                commonDialogBuilder.create().show();
                return;
        }
    }
}
