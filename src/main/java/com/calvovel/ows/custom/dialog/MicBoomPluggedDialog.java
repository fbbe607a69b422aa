/*
 * Dialog that holds a mic boom side and color, LEFT and WHITE until changed, and registers a show
 * listener that receives this dialog.
 */
package com.calvovel.ows.custom.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.calvovel.ows.databinding.DialogMicBoomPluggedBinding;

import app.agreement.MicBoomColor;
import app.agreement.MicBoomPluggedShowListener;
import app.agreement.MicBoomSide;

public final class MicBoomPluggedDialog extends CustomDialog<DialogMicBoomPluggedBinding> {

    /**
     * Public and mutable, so callers can set side and color before showing; the show listener is
     * handed the dialog itself.
     */
    public MicBoomSide side;
    public MicBoomColor color;

    public MicBoomPluggedDialog(Activity activity) {
        super(activity);
        this.side = MicBoomSide.LEFT;
        this.color = MicBoomColor.WHITE;
    }

    @Override // com.calvovel.ows.custom.dialog.CustomDialog
    public final void onBindingCreated(DialogMicBoomPluggedBinding binding, Dialog dialog) {
        DialogMicBoomPluggedBinding dialogMicBoomPluggedBinding = binding;
        dialog.setOnShowListener(new MicBoomPluggedShowListener(this));
    }
}
