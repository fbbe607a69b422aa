/*
 * Toast-style dialog whose content is held in public fields: status icon type, a resource id, a
 * duration and an auto-dismiss flag. present records these, clears any earlier message and calls
 * show. The show listener registered in onBindingCreated receives this dialog, its binding and the
 * platform dialog. The static helpers fix the icon type and fill in default durations.
 */
package com.calvovel.ows.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvovel.ows.databinding.DialogCustomToastBinding;

import app.agreement.CustomToastShowListener;
import app.agreement.ToastIconType;

public final class CustomAlertDialog extends CustomDialog<DialogCustomToastBinding> {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public ToastIconType status = ToastIconType.SUCCESS;
    public int iconRes;
    public CharSequence message;
    public long durationMillis = -1L;
    public boolean autoDismiss;
    public static void showFailed(CustomAlertDialog customAlertDialog, int resId) {
        customAlertDialog.present(ToastIconType.FAILED, resId, 3000L, true);
    }

    public static void showLoading(CustomAlertDialog customAlertDialog, int resId, long duration, int mask) {
        // Bit 2 of mask discards the passed duration for -1, the same value durationMillis starts
        // with.
        if ((mask & 2) != 0) {
            duration = -1;
        }
        customAlertDialog.present(ToastIconType.LOADING, resId, duration, false);
    }

    public static void showSuccess(CustomAlertDialog customAlertDialog, int resId, long duration, int mask) {
        if ((mask & 2) != 0) {
            duration = 3000;
        }
        // Bit 2 replaces duration with 3000 and bit 4 turns on auto-dismiss, so mask 6 gives 3000
        // ms with auto-dismiss, while mask 0 keeps the caller's duration without it.
        customAlertDialog.present(ToastIconType.SUCCESS, resId, duration, (mask & 4) != 0);
    }

    public static void showWarning(CustomAlertDialog customAlertDialog, int resId) {
        customAlertDialog.present(ToastIconType.WARNING, resId, 3000L, true);
    }

    @Override // com.calvovel.ows.custom.dialog.CustomDialog
    public final void onBindingCreated(DialogCustomToastBinding binding, Dialog dialog) {
        DialogCustomToastBinding dialogCustomToastBinding = binding;
        dialog.setOnShowListener(new CustomToastShowListener(this, dialogCustomToastBinding, dialog));
    }

    public final void present(ToastIconType toastIconType, int resId, long duration, boolean dismissAutomatically) {
        this.status = toastIconType;
        this.message = null;
        this.iconRes = resId;
        this.durationMillis = duration;
        this.autoDismiss = dismissAutomatically;
        // The fields are assigned before show so that a show listener holding this dialog sees the
        // new values.
        show();
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }
}
