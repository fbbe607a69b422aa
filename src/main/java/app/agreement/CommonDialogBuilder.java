/*
 * Collects dialog texts and a list of items; build() creates a CommonDialogContent, writes the
 * four texts into its binding and copies the items into the dialog's own list. The cancel button
 * is offered only when cancelText is non-null, so an empty string still counts as present.
 */
package app.agreement;

import android.content.Context;

import com.calvovel.ows.databinding.DialogCommonBinding;

import java.util.ArrayList;

public final class CommonDialogBuilder {
    public final Context context;
    public final ArrayList items;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;

    public CommonDialogBuilder(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    public final CommonDialogContent build() {
        CommonDialogContent dialog = new CommonDialogContent(this.context);
        DialogCommonBinding binding = dialog.binding;
        binding.dialogTitle.setText(this.title);
        binding.dialogMessage.setText(this.message);
        binding.dialogAgree.setText(confirmText);
        binding.dialogDisagree.setText(cancelText);
        dialog.showSecondary = cancelText != null;
        dialog.items.addAll(items);
        return dialog;
    }
}
