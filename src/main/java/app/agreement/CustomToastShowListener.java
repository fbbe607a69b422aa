/*
 * Fills a CustomAlertDialog's toast layout when the dialog appears. The dialog's status picks the
 * icon. Its message becomes the text, or the string resource iconRes when the message is null.
 * autoDismiss decides whether the dialog can be cancelled. When durationMillis is positive, a
 * TaskRunner built from the custom dialog, the code 15 and the shown dialog is posted on the
 * custom dialog's handler to run after that delay.
 */
package app.agreement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;


import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.DialogCustomToastBinding;

import androidx.core.content.ContextCompat;

import com.github.penfeizhou.animation.webp.WebPDrawable;

import kotlin.NoWhenBranchMatchedException;
import app.tasks.TaskRunner;
import kotlin.jvm.internal.Intrinsics;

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
        CustomAlertDialog customDialog = dialog;
        Intrinsics.checkNotNullParameter(customDialog, "this$0");
        DialogCustomToastBinding dialogCustomToastBinding = binding;
        Intrinsics.checkNotNullParameter(dialogCustomToastBinding, "$binding");
        Dialog dialog = alertDialog;
        Intrinsics.checkNotNullParameter(dialog, "$dialog");
        ToastIconType status = customDialog.status;
        Drawable iconDrawable;
        // A null status throws NullPointerException here; each of the four constants has a branch,
        // so the default is reached only by a constant not listed below.
        switch (status) {
            case SUCCESS:
                iconDrawable = ContextCompat.getDrawable(customDialog.getContext(), R.drawable.icon_action_success);
                break;
            case FAILED:
                iconDrawable = ContextCompat.getDrawable(customDialog.getContext(), R.drawable.icon_action_failed);
                break;
            case WARNING:
                iconDrawable = ContextCompat.getDrawable(customDialog.getContext(), R.drawable.icon_action_warning);
                break;
            case LOADING:
                // LOADING alone uses an animated WebP decoded from a resource; the other states
                // use static drawables.
                WebPDrawable icon = WebPDrawable.fromResource(customDialog.getContext(), R.mipmap.anim_action_loading);
                iconDrawable = icon;
                // Loop the animation indefinitely
                icon.setLoopLimit(-1);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        dialogCustomToastBinding.imageView.setImageDrawable(iconDrawable);
        CharSequence charSequence = customDialog.message;
        if (charSequence == null) {
            // iconRes is passed to getString as a string resource id, so it must name a string
            // whenever no message is set.
            charSequence = customDialog.getContext().getString(customDialog.iconRes);
        }
        dialogCustomToastBinding.textView.setText(charSequence);
        dialog.setCancelable(customDialog.autoDismiss);
        long millis = customDialog.durationMillis;
        // A zero or negative duration posts nothing; 1500 schedules the task 1.5 seconds after the
        // toast shows.
        if (millis > 0) {
            customDialog.handler.postDelayed(new TaskRunner(customDialog, 15, dialog), millis);
        }
    }
}
