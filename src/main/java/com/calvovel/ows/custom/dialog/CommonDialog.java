/*
 * Dialog bound to the DialogCommonBinding layout that adds no behavior of its own to CustomDialog.
 */
package com.calvovel.ows.custom.dialog;

import android.content.Context;

import com.calvovel.ows.databinding.DialogCommonBinding;

public final class CommonDialog extends CustomDialog<DialogCommonBinding> {

    public CommonDialog(Context context) {
        super(context);
    }
}
