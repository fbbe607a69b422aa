/*
 * Fills a MicBoomPluggedDialog's views each time it is shown. Its side selects the left or right
 * message string, and its colour selects one of three looping WebP animations. The right side uses
 * the same animation mirrored horizontally. Both values are read from the dialog at show time, so
 * they must be set before it is shown.
 */
package app.agreement;

import android.content.DialogInterface;
import android.view.View;


import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.MicBoomPluggedDialog;
import com.calvovel.ows.databinding.DialogMicBoomPluggedBinding;

import com.github.penfeizhou.animation.webp.WebPDrawable;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class MicBoomPluggedShowListener implements DialogInterface.OnShowListener {
    public final MicBoomPluggedDialog dialog;

    public MicBoomPluggedShowListener(MicBoomPluggedDialog micBoomPluggedDialog) {
        dialog = micBoomPluggedDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        MicBoomPluggedDialog pluggedDialog = dialog;
        Intrinsics.checkNotNullParameter(pluggedDialog, "this$0");
        MicBoomSide micBoomSide = pluggedDialog.side;
        MicBoomColor micBoomColor = pluggedDialog.color;
        int strRes;
        // A null side or colour throws NullPointerException at its switch; the default branches
        // are reached only by constants not listed here.
        switch (micBoomSide) {
            case LEFT:
                strRes = R.string.mic_boom_plugged_msg_left;
                break;
            case RIGHT:
                strRes = R.string.mic_boom_plugged_msg_right;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        pluggedDialog.getBinding().message.setText(strRes);
        int colorRes;
        switch (micBoomColor) {
            case WHITE:
                colorRes = R.mipmap.anim_mic_boom_plugged_white;
                break;
            case BLACK:
                colorRes = R.mipmap.anim_mic_boom_plugged_black;
                break;
            case BEIGE:
                colorRes = R.mipmap.anim_mic_boom_plugged_beige;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        WebPDrawable drawable = WebPDrawable.fromResource(pluggedDialog.getContext(), colorRes);
        // Loop the animation indefinitely
        drawable.setLoopLimit(-1);
        View imageView = pluggedDialog.getBinding().image;
        // The scale is set on every show and goes back to 1 for LEFT, so a dialog shown for RIGHT
        // and then for LEFT is not left mirrored.
        float scaleX = 1.0f;
        if (micBoomSide == MicBoomSide.RIGHT) {
            scaleX = -1.0f;
        }
        imageView.setScaleX(scaleX);
        pluggedDialog.getBinding().image.setImageDrawable(drawable);
    }
}
