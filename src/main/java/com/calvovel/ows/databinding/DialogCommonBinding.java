package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.z0_2;

import com.calvovel.ows.R;
import com.google.android.material.button.MaterialButton;

import n1.a_2;

/**
 * Binding for dialog_common: a is the root, b dialog_agree, c dialog_disagree, d dialog_message
 * and e dialog_title.
 */
public final class DialogCommonBinding implements a_2 {
    public final ConstraintLayout a;

    public final MaterialButton b;

    public final MaterialButton c;

    public final TextView d;

    public final TextView e;

    public DialogCommonBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, MaterialButton materialButton2, TextView textView, TextView textView2) {
        this.a = constraintLayout;
        this.b = materialButton;
        this.c = materialButton2;
        this.d = textView;
        this.e = textView2;
    }

    public static DialogCommonBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogCommonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated unattached. A non-null parent still shapes the layout params, and z controls
        // attaching.
        View inflate = layoutInflater.inflate(R.layout.dialog_common, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Both buttons and both texts are required. The first null among agree, disagree, message
        // and title is the one named in the exception.
        int i = R.id.dialog_agree;
        MaterialButton materialButton = (MaterialButton) z0_2.s(inflate, R.id.dialog_agree);
        if (materialButton != null) {
            i = R.id.dialog_disagree;
            MaterialButton materialButton2 = (MaterialButton) z0_2.s(inflate, R.id.dialog_disagree);
            if (materialButton2 != null) {
                i = R.id.dialog_message;
                TextView textView = (TextView) z0_2.s(inflate, R.id.dialog_message);
                if (textView != null) {
                    i = R.id.dialog_title;
                    TextView textView2 = (TextView) z0_2.s(inflate, R.id.dialog_title);
                    if (textView2 != null) {
                        // The message precedes the title in the constructor, so d is the message
                        // and e the title.
                        return new DialogCommonBinding((ConstraintLayout) inflate, materialButton, materialButton2, textView, textView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View a() {
        return this.a;
    }
}
