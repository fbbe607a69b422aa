/*
 * Opens EarphoneSettingActivity for a found device, passing the item's firmware type as the extra
 * "firmwareType". DeviceListAdapter creates kind 0 for the settings icon and kind 1 for the name
 * on connected cards. Both branches build the same intent.
 */
package app.devices;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.fota5.AirflowType;

import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;

public final class EarphoneSettingClickListener implements View.OnClickListener {
    public final int kind;
    public final Context context;
    public final FoundDeviceItem item;

    public EarphoneSettingClickListener(Context context, FoundDeviceItem item, int kind) {
        this.kind = kind;
        this.context = context;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // kind does not change the result: case 0 and default both start the same activity with
        // the same extra.
        switch (this.kind) {
            case 0:
                Context context = this.context;
                FoundDeviceItem item = this.item;
                int i = EarphoneSettingActivity.EARPHONE_NONE;
                AirflowType airflowType = item.firmwareType;
                Intent intent = new Intent(context, EarphoneSettingActivity.class);
                // The firmware type is read from the item at click time. A null firmwareType is
                // put as a null extra.
                intent.putExtra("firmwareType", airflowType);
                context.startActivity(intent);
                return;
            default:
                Context context2 = this.context;
                FoundDeviceItem foundDeviceItem = this.item;
                int i2 = EarphoneSettingActivity.EARPHONE_NONE;
                AirflowType airflowType2 = foundDeviceItem.firmwareType;
                Intent intent2 = new Intent(context2, EarphoneSettingActivity.class);
                intent2.putExtra("firmwareType", airflowType2);
                context2.startActivity(intent2);
                return;
        }
    }
}
