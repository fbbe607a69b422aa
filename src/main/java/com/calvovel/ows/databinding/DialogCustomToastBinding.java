package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.z0_2;

import com.calvovel.ows.R;

import n1.a_2;

/**
 * Binding for dialog_custom_toast, whose root is a LinearLayout, not a ConstraintLayout: a is the
 * root, b image_view and c text_view.
 */
public final class DialogCustomToastBinding implements a_2 {
    public final LinearLayout a;

    public final ImageView b;

    public final TextView c;

    public DialogCustomToastBinding(LinearLayout linearLayout, ImageView imageView, TextView textView) {
        this.a = linearLayout;
        this.b = imageView;
        this.c = textView;
    }

    public static DialogCustomToastBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogCustomToastBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.dialog_custom_toast, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // image_view is checked before text_view, and i names whichever was null first in the
        // exception.
        int i = R.id.image_view;
        ImageView imageView = (ImageView) z0_2.s(inflate, R.id.image_view);
        if (imageView != null) {
            i = R.id.text_view;
            TextView textView = (TextView) z0_2.s(inflate, R.id.text_view);
            if (textView != null) {
                // The cast requires the layout's root element to be a LinearLayout.
                return new DialogCustomToastBinding((LinearLayout) inflate, imageView, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View a() {
        return this.a;
    }
}
