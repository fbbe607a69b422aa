/*
 * Handles clicks on the two buttons of a CommonDialog. Index 0 runs the builder's positive
 * listener and any other index runs its negative listener, each given the dialog. The dialog is
 * then dismissed if the builder's autoDismiss is set. DialogCommonBindAction creates one of these
 * per button.
 */
package app.agreement;

import android.app.Dialog;
import android.view.View;

import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final CommonDialogBuilder config;
    public final int index;
    public final CommonDialog dialog;

    public DialogButtonClickListener(CommonDialogBuilder config, CommonDialog dialog, int index) {
        this.index = index;
        this.config = config;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = index;
        Dialog dialog = this.dialog;
        CommonDialogBuilder config = this.config;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(config, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                // The listener is read from the builder at click time, so one set after binding
                // still applies; a null listener is skipped.
                Function1 listener = config.getPositiveListener();
                if (listener != null) {
                    listener.invoke(dialog);
                }
                // The listener runs before dismissal, so it can still use the dialog; with
                // autoDismiss false the dialog stays open after the click.
                if (config.getAutoDismiss()) {
                    dialog.dismiss();
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(config, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$this_apply");
                Function1 listener2 = config.getNegativeListener();
                if (listener2 != null) {
                    listener2.invoke(dialog);
                }
                if (config.getAutoDismiss()) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
