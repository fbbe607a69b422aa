/*
 * A PermissionX rationale dialog that inflates the common dialog layout and styles its window. It
 * reports the agree button as the positive button, and the disagree button as the negative one
 * only when showSecondary is set. Its items are reported as the permissions to request.
 * CommonDialogBuilder.build fills in the texts, the flag and the items after construction.
 */
package app.agreement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import com.calvovel.ows.R;
import com.calvovel.ows.databinding.DialogCommonBinding;

import java.util.ArrayList;

import android.view.View;

import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class CommonDialogContent extends RationaleDialog {
    public final DialogCommonBinding binding;
    public final ArrayList items = new ArrayList();
    public boolean showSecondary;

    public CommonDialogContent(Context context) {
        super(context, R.style.Style_Dialog);
        DialogCommonBinding inflate = DialogCommonBinding.inflate(LayoutInflater.from(context));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        Window window2 = getWindow();
        if (window2 != null) {
            // Flag 2 is FLAG_DIM_BEHIND; the dim amount set next takes effect only while it is
            // set.
            window2.addFlags(2);
        }
        Window window3 = getWindow();
        if (window3 != null) {
            window3.setDimAmount(0.5f);
        }
        setContentView(inflate.a);
    }

    @Override
    public final View getPositiveButton() {
        return this.binding.dialogAgree;
    }

    @Override
    public final View getNegativeButton() {
        // Without a cancel text the dialog offers only the confirm button.
        return this.showSecondary ? this.binding.dialogDisagree : null;
    }

    @Override
    public final List<String> getPermissionsToRequest() {
        // Returns the dialog's own list rather than a copy; CommonDialogBuilder.build fills it
        // with addAll.
        return this.items;
    }
}
