/*
 * Dialog callback that opens FirmwareUpdateActivity from MainActivity, passing the activity's
 * current firmwareType value and debugMode set to false. variant picks the behaviour. With 0, it
 * dismisses the given CommonDialog after starting the activity; with any other value, it leaves
 * the dialog open. invoke sends both cases to launchFirmwareUpdate.
 */
package app.firmware;

import android.content.Intent;

import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;
import com.calvovel.ows.features.mainpanel.MainActivity;

import app.fota5.AirflowType;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FirmwareUpdateLambda extends Lambda implements Function1 {
    /**
     * Only zero versus non-zero matters; every non-zero value takes the default branch.
     */
    public final int variant;
    public final MainActivity activity;

    public FirmwareUpdateLambda(MainActivity mainActivity, int i) {
        super(1);
        this.variant = i;
        this.activity = mainActivity;
    }

    public final void launchFirmwareUpdate(CommonDialog commonDialog) {
        int i = this.variant;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(commonDialog, "dialog");
                // firmwareType is read when the callback fires, not when the lambda is built, so
                // it reflects the latest value; a null value fails the check below before any
                // intent is made.
                AirflowType airflowType = (AirflowType) mainActivity.firmwareType.getValue();
                Intrinsics.checkNotNullParameter(airflowType, "firmwareType");
                Intent intent = new Intent(mainActivity, FirmwareUpdateActivity.class);
                intent.putExtra("firmwareType", airflowType);
                intent.putExtra("debugMode", false);
                mainActivity.startActivity(intent);
                // Dismissal comes after startActivity; with variant 1, for example, this line is
                // never reached and the dialog stays showing.
                commonDialog.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(commonDialog, "it");
                AirflowType airflowType2 = (AirflowType) mainActivity.firmwareType.getValue();
                Intrinsics.checkNotNullParameter(airflowType2, "firmwareType");
                Intent intent2 = new Intent(mainActivity, FirmwareUpdateActivity.class);
                intent2.putExtra("firmwareType", airflowType2);
                intent2.putExtra("debugMode", false);
                mainActivity.startActivity(intent2);
                return;
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                launchFirmwareUpdate((CommonDialog) obj);
                return unit;
            default:
                launchFirmwareUpdate((CommonDialog) obj);
                return unit;
        }
    }
}
