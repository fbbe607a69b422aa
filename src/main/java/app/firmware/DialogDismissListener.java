/*
 * Dismiss listener that calls dismiss() on the dialog it is notified about; it keeps no state.
 */
package app.firmware;

import android.content.DialogInterface;

import com.calvovel.ows.features.mainpanel.MainActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
