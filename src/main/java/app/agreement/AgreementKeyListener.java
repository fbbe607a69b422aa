package app.agreement;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Has no state, so one instance can serve any number of dialogs.
 */
public final class AgreementKeyListener implements DialogInterface.OnKeyListener {
    // Consumes every key event so the dialog cannot be dismissed with a key press.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return true;
    }
}
