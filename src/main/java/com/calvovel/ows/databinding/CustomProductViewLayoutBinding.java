/*
 * Inflates custom_product_view_layout and binds product_image, product_name and the product_state
 * CheckedTextView. inflate looks these up in that order and builds the binding only if all three
 * exist. Otherwise it throws a NullPointerException naming the first missing ID. getRoot returns
 * the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for custom_product_view_layout: product_image, product_name and product_state, a
 * CheckedTextView.
 */
public final class CustomProductViewLayoutBinding implements ViewBinding {
    public final ConstraintLayout a;

    /**
     * Holds the view found under R.id.product_image.
     */
    public final ImageView b;

    /**
     * Holds the view found under R.id.product_name.
     */
    public final TextView c;

    /**
     * A CheckedTextView, so besides its text it carries a checked state that callers can set and
     * read.
     */
    public final CheckedTextView productState;

    public CustomProductViewLayoutBinding(ConstraintLayout constraintLayout, ImageView imageView, TextView textView, CheckedTextView checkedTextView) {
        this.a = constraintLayout;
        this.b = imageView;
        this.c = textView;
        this.productState = checkedTextView;
    }

    public static CustomProductViewLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomProductViewLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.custom_product_view_layout, viewGroup, false);
        // viewGroup must be non-null when z is true; the root is attached before the lookups run.
        if (z) {
            viewGroup.addView(inflate);
        }
        // If product_image and product_name exist but product_state is missing, i is
        // R.id.product_state when the throw runs.
        int i = R.id.product_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.product_image);
        if (imageView != null) {
            i = R.id.product_name;
            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.product_name);
            if (textView != null) {
                i = R.id.product_state;
                CheckedTextView checkedTextView = (CheckedTextView) ViewBindings.findChildViewById(inflate, R.id.product_state);
                if (checkedTextView != null) {
                    return new CustomProductViewLayoutBinding((ConstraintLayout) inflate, imageView, textView, checkedTextView);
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
