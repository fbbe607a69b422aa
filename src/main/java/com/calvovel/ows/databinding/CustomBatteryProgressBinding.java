/*
 * Inflates custom_battery_progress and binds six child views: an icon, three progress bars named
 * disabled, green and red, the value text and value_disabled_icon. The three-argument inflate
 * searches those IDs in that order. The lookups are nested, so each runs only after the previous
 * one succeeded, and the binding is constructed only when all six are found. A missing view ends
 * the chain with a NullPointerException naming its ID. getRoot returns the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for custom_battery_progress: icon, the three progress bars (disabled, green, red), the
 * value text and value_disabled_icon.
 */
public final class CustomBatteryProgressBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from the inflated layout after casting it to ConstraintLayout.
     */
    public final ConstraintLayout a;

    public final ImageView icon;

    public final ProgressBar progressDisabled;

    public final ProgressBar progressGreen;

    public final ProgressBar progressRed;

    public final TextView value;

    public final ImageView valueDisabledIcon;

    /**
     * Arguments follow the lookup order in inflate: icon, the disabled, green and red bars, value,
     * then value_disabled_icon. The three ProgressBar parameters share a type, so swapping two of
     * them would compile but bind the wrong view to each field.
     */
    public CustomBatteryProgressBinding(ConstraintLayout constraintLayout, ImageView imageView, ProgressBar progressBar, ProgressBar progressBar2, ProgressBar progressBar3, TextView textView, ImageView imageView2) {
        this.a = constraintLayout;
        this.icon = imageView;
        this.progressDisabled = progressBar;
        this.progressGreen = progressBar2;
        this.progressRed = progressBar3;
        this.value = textView;
        this.valueDisabledIcon = imageView2;
    }

    /**
     * Inflates detached with no parent, so the root gets no parent layout params.
     */
    public static CustomBatteryProgressBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomBatteryProgressBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.custom_battery_progress, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // i names the lookup in progress. For instance, if the first five views exist but
        // value_disabled_icon does not, i is R.id.value_disabled_icon at the throw and the message
        // names it.
        int i = R.id.icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.icon);
        if (imageView != null) {
            i = R.id.progress_disabled;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progress_disabled);
            if (progressBar != null) {
                i = R.id.progress_green;
                ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progress_green);
                if (progressBar2 != null) {
                    i = R.id.progress_red;
                    ProgressBar progressBar3 = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.progress_red);
                    if (progressBar3 != null) {
                        i = R.id.value;
                        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.value);
                        if (textView != null) {
                            i = R.id.value_disabled_icon;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.value_disabled_icon);
                            if (imageView2 != null) {
                                return new CustomBatteryProgressBinding((ConstraintLayout) inflate, imageView, progressBar, progressBar2, progressBar3, textView, imageView2);
                            }
                        }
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
