/*
 * A Kotlin two-argument lambda run against a CommonDialog's binding. It copies the builder's texts
 * onto the views, shows or hides the disagree button and can recolour it. It attaches a
 * DialogButtonClickListener to each button, with indexes 0 and 1, so clicks reach the builder's
 * positive and negative listeners.
 */
package app.agreement;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.View;

import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.databinding.DialogCommonBinding;
import com.google.android.material.button.MaterialButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Fills the common dialog binding from the builder (title, message, the two button texts) and
 * wires both buttons. Returns Unit as the
 * Kotlin lambda result.
 */
public final class DialogCommonBindAction extends Lambda<Unit> implements Function2<DialogCommonBinding, Dialog, Unit> {
    public final CommonDialogBuilder config;
    public final CommonDialog dialog;

    public DialogCommonBindAction(CommonDialogBuilder config, CommonDialog dialog) {
        super(2);
        this.config = config;
        this.dialog = dialog;
    }

    @Override
    public final Unit invoke(DialogCommonBinding dialogCommonBinding, Dialog customDialog) {
        // Both arguments must be non-null; a null binding or dialog throws before any view is
        // touched.
        Intrinsics.checkNotNullParameter(dialogCommonBinding, "$this$bindApply");
        Intrinsics.checkNotNullParameter(customDialog, "it");
        CommonDialogBuilder commonDialogParams = this.config;
        dialogCommonBinding.dialogTitle.setText(commonDialogParams.getTitle());
        dialogCommonBinding.dialogMessage.setText(commonDialogParams.getMessage());
        MaterialButton materialButton = dialogCommonBinding.dialogAgree;
        materialButton.setText(commonDialogParams.getPositiveText());
        String negativeText = commonDialogParams.getNegativeText();
        MaterialButton materialButton2 = dialogCommonBinding.dialogDisagree;
        materialButton2.setText(negativeText);
        // The disagree button is hidden when negativeText is null or empty and made visible
        // otherwise.
        if (negativeText == null || negativeText.length() == 0) {
            materialButton2.setVisibility(View.GONE);
        } else {
            materialButton2.setVisibility(0);
        }
        // The value from getIconResId goes straight into ColorStateList.valueOf and setTextColor,
        // so it is used as an ARGB colour, for example 0xFFFF0000 gives an opaque red outline and
        // text; when it is null the button keeps its existing colours.
        Number iconResId = commonDialogParams.getIconResId();
        if (iconResId != null) {
            int intValue = iconResId.intValue();
            materialButton2.setStrokeColor(ColorStateList.valueOf(intValue));
            materialButton2.setTextColor(intValue);
        }
        // Both listeners hold this.dialog, the CommonDialog given at construction, rather than the
        // customDialog argument.
        materialButton.setOnClickListener(new DialogButtonClickListener(commonDialogParams, this.dialog, 0));
        materialButton2.setOnClickListener(new DialogButtonClickListener(commonDialogParams, this.dialog, 1));
        return Unit.INSTANCE;
    }
}
