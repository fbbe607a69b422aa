/*
 * When a dialog is dismissed, starts DeviceConnectActivity through the stored context, using an
 * intent built from the MainActivity.
 */
package app.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.mainpanel.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectAfterDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final Context context;

    /**
     * The Activity parameter is kept as a Context, which is what startActivity is called on.
     */
    public ConnectAfterDismissListener(MainActivity mainActivity, Activity activity) {
        this.activity = mainActivity;
        this.context = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Context context2 = this.context;
        Intrinsics.checkNotNullParameter(context2, "$context");
        Intent intent = new Intent(mainActivity, DeviceConnectActivity.class);
        // setFlags replaces every flag on the intent with this fixed value rather than adding to
        // it.
        intent.setFlags(268484608);
        context2.startActivity(intent);
    }
}
