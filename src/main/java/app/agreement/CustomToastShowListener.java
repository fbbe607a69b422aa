package app.agreement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.datastore.preferences.protobuf.u1_2;

import com.bumptech.glide.d_2;
import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.DialogCustomToastBinding;

import anim.icon.AnimatedIconDrawable;
import app.tasks.TaskRunner;
import kotlin.jvm.internal.Intrinsics;

/**
 * Fills a toast-style dialog when shown. Picks the icon from the status, sets the text and
 * schedules the timed close.
 */
public final class CustomToastShowListener implements DialogInterface.OnShowListener {
    public final DialogCustomToastBinding binding;
    public final CustomAlertDialog dialog;
    public final Dialog alertDialog;

    public CustomToastShowListener(CustomAlertDialog dialog, DialogCustomToastBinding binding, Dialog alertDialog) {
        this.dialog = dialog;
        this.binding = binding;
        this.alertDialog = alertDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        int i = CustomAlertDialog.DEFAULT_VALUE;
        CustomAlertDialog customDialog = dialog;
        Intrinsics.checkNotNullParameter(customDialog, "this$0");
        DialogCustomToastBinding dialogCustomToastBinding = binding;
        Intrinsics.checkNotNullParameter(dialogCustomToastBinding, "$binding");
        Dialog dialog = alertDialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        ToastIconType status = customDialog.status;
        Drawable iconDrawable;
        // Every ToastIconType needs a branch here, because the default throws.
        switch (status) {
            case SUCCESS:
                iconDrawable = d_2.l(customDialog.getContext(), R.drawable.icon_action_success);
                break;
            case FAILED:
                iconDrawable = d_2.l(customDialog.getContext(), R.drawable.icon_action_failed);
                break;
            case WARNING:
                iconDrawable = d_2.l(customDialog.getContext(), R.drawable.icon_action_warning);
                break;
            case LOADING:
                AnimatedIconDrawable icon = AnimatedIconDrawable.create(customDialog.getContext(), R.mipmap.anim_action_loading);
                iconDrawable = icon;
                icon.state.tint = -1;
                break;
            default:
                throw new u1_2(0, 0);
        }
        dialogCustomToastBinding.imageView.setImageDrawable(iconDrawable);
        CharSequence charSequence = customDialog.message;
        // Without a message, the text comes from the string resource iconRes, which must be a
        // valid string id or getString throws.
        if (charSequence == null) {
            charSequence = customDialog.getContext().getString(customDialog.iconRes);
        }
        dialogCustomToastBinding.textView.setText(charSequence);
        // autoDismiss here only sets whether the dialog can be cancelled. The timed close depends
        // on durationMillis alone.
        dialog.setCancelable(customDialog.autoDismiss);
        long millis = customDialog.durationMillis;
        // Zero or negative durations schedule nothing, so the dialog stays until closed some other
        // way.
        if (millis > 0) {
            customDialog.handler.postDelayed(new TaskRunner(customDialog, 15, dialog), millis);
        }
    }
}
