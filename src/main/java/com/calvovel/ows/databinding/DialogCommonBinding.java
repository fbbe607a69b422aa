/*
 * Inflates dialog_common and binds its two buttons, the message text and the title text. inflate
 * looks up dialog_agree, dialog_disagree, dialog_message and dialog_title in that order, and
 * constructs the binding only when all four exist. Otherwise it throws a NullPointerException
 * naming the first missing ID. getRoot returns the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for dialog_common: dialog_agree, dialog_disagree, dialog_message and dialog_title.
 */
public final class DialogCommonBinding implements ViewBinding {
    /**
     * Root view, cast from the inflated layout and returned by getRoot.
     */
    public final ConstraintLayout a;

    public final MaterialButton dialogAgree;

    public final MaterialButton dialogDisagree;

    public final TextView dialogMessage;

    public final TextView dialogTitle;

    /**
     * The two buttons and the two text views each share a type, so argument order alone decides
     * which view lands in which field, with agree before disagree.
     */
    public DialogCommonBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, MaterialButton materialButton2, TextView textView, TextView textView2) {
        this.a = constraintLayout;
        this.dialogAgree = materialButton;
        this.dialogDisagree = materialButton2;
        this.dialogMessage = textView;
        this.dialogTitle = textView2;
    }

    public static DialogCommonBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogCommonBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_common, viewGroup, false);
        // With z true, viewGroup must be non-null; the root is added to it before the lookups.
        if (z) {
            viewGroup.addView(inflate);
        }
        // Example: if both buttons and the message exist but dialog_title does not, i is
        // R.id.dialog_title when the throw is reached.
        int i = R.id.dialog_agree;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.dialog_agree);
        if (materialButton != null) {
            i = R.id.dialog_disagree;
            MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.dialog_disagree);
            if (materialButton2 != null) {
                i = R.id.dialog_message;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.dialog_message);
                if (textView != null) {
                    i = R.id.dialog_title;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.dialog_title);
                    if (textView2 != null) {
                        // The message precedes the title in the constructor, so dialogMessage
                        // comes before dialogTitle.
                        return new DialogCommonBinding((ConstraintLayout) inflate, materialButton, materialButton2, textView, textView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.a;
    }
}
