package app.beldano;

import android.content.DialogInterface;

import com.calvovel.ows.features.beldano.UpdateFailedFragment;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = UpdateFailedFragment.initialStep;
        dialogInterface.dismiss();
    }
}
