package app.agreement;

import android.content.res.ColorStateList;
import android.view.View;

import com.calvovel.ows.custom.dialog.CommonDialog;
import com.calvovel.ows.custom.dialog.CommonDialogParams;
import com.calvovel.ows.custom.dialog.CustomDialog;
import com.calvovel.ows.databinding.DialogCommonBinding;
import com.google.android.material.button.MaterialButton;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Fills the common dialog binding from the params and wires both buttons. Returns Unit as the
 * Kotlin lambda result.
 */
public final class DialogCommonBindAction extends Lambda implements Function2 {
    public final CommonDialogParams config;
    public final CommonDialog dialog;

    public DialogCommonBindAction(CommonDialogParams config, CommonDialog dialog) {
        super(2);
        this.config = config;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DialogCommonBinding dialogCommonBinding = (DialogCommonBinding) obj;
        Intrinsics.checkNotNullParameter(dialogCommonBinding, "$this$bindApply");
        CustomDialog customDialog = (CustomDialog) obj2;
        Intrinsics.checkNotNullParameter(customDialog, "it");
        CommonDialogParams commonDialogParams = this.config;
        String title = commonDialogParams.title;
        dialogCommonBinding.dialogTitle.setText(title);
        String positiveText = commonDialogParams.positiveText;
        String str = positiveText;
        dialogCommonBinding.dialogMessage.setText(str);
        String negativeText = commonDialogParams.negativeText;
        String str2 = negativeText;
        MaterialButton materialButton = dialogCommonBinding.dialogAgree;
        materialButton.setText(str2);
        CharSequence message = commonDialogParams.message;
        MaterialButton materialButton2 = dialogCommonBinding.dialogDisagree;
        materialButton2.setText(message);
        CharSequence messageText = commonDialogParams.message;
        // The disagree button is hidden when message is null or empty and made visible otherwise.
        if (messageText == null || messageText.length() == 0) {
            materialButton2.setVisibility(View.GONE);
        } else {
            materialButton2.setVisibility(0);
        }
        Number iconResId = commonDialogParams.iconResId;
        // When set, iconResId is passed straight to ColorStateList.valueOf and setTextColor as a
        // color int.
        if (iconResId != null) {
            int intValue = iconResId.intValue();
            materialButton2.setStrokeColor(ColorStateList.valueOf(intValue));
            materialButton2.setTextColor(intValue);
        }
        // Index 0 wires the agree button and index 1 the disagree button. Both close over the same
        // dialog and params.
        materialButton.setOnClickListener(new DialogButtonClickListener(commonDialogParams, this.dialog, 0));
        materialButton2.setOnClickListener(new DialogButtonClickListener(commonDialogParams, this.dialog, 1));
        return Unit.INSTANCE;
    }
}
