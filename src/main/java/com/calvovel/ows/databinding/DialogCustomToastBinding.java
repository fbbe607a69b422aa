/*
 * Inflates dialog_custom_toast and binds its image_view and text_view. inflate looks them up in
 * that order and builds the binding only when both exist. Otherwise it throws a
 * NullPointerException naming the missing ID. getRoot returns the LinearLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for dialog_custom_toast, whose root is a LinearLayout, not a ConstraintLayout: image_view
 * and text_view.
 */
public final class DialogCustomToastBinding implements ViewBinding {
    /**
     * The cast in inflate throws ClassCastException if the inflated root is not a LinearLayout.
     */
    public final LinearLayout a;

    public final ImageView imageView;

    public final TextView textView;

    public DialogCustomToastBinding(LinearLayout linearLayout, ImageView imageView, TextView textView) {
        this.a = linearLayout;
        this.imageView = imageView;
        this.textView = textView;
    }

    /**
     * Inflates with no parent, so the root has no layout params until something adds it to a view.
     */
    public static DialogCustomToastBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogCustomToastBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_custom_toast, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // If image_view is present but text_view is not, i is R.id.text_view and the message names
        // it.
        int i = R.id.image_view;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.image_view);
        if (imageView != null) {
            i = R.id.text_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.text_view);
            if (textView != null) {
                return new DialogCustomToastBinding((LinearLayout) inflate, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.a;
    }
}
