/*
 * A click listener created with an EarphoneNameEditDialog and an index. For index 0 and for every
 * other index, onClick only checks that the dialog reference is non-null and then returns.
 */
package app.agreement;

import android.view.View;

import com.calvovel.ows.custom.dialog.EarphoneNameEditDialog;

import kotlin.jvm.internal.Intrinsics;

public final class EarphoneNameEditClickListener implements View.OnClickListener {
    public final int index;
    public final EarphoneNameEditDialog dialog;

    public EarphoneNameEditClickListener(EarphoneNameEditDialog dialog, int i) {
        this.index = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int i = index;
        EarphoneNameEditDialog editDialog = dialog;
        switch (i) {
            case 0: {
                Intrinsics.checkNotNullParameter(editDialog, "this$0");
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(editDialog, "this$0");
                return;
            }
        }
    }
}
