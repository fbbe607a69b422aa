package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.z0_2;

import com.calvovel.ows.R;

import n1.a_2;

/**
 * Binding for custom_battery_progress: a is the root, b icon, c progress_disabled, d
 * progress_green, e progress_red, f the value text and g value_disabled_icon.
 */
public final class CustomBatteryProgressBinding implements a_2 {
    public final ConstraintLayout a;

    public final ImageView b;

    public final ProgressBar c;

    public final ProgressBar d;

    public final ProgressBar e;

    public final TextView f;

    public final ImageView g;

    public CustomBatteryProgressBinding(ConstraintLayout constraintLayout, ImageView imageView, ProgressBar progressBar, ProgressBar progressBar2, ProgressBar progressBar3, TextView textView, ImageView imageView2) {
        this.a = constraintLayout;
        this.b = imageView;
        this.c = progressBar;
        this.d = progressBar2;
        this.e = progressBar3;
        this.f = textView;
        this.g = imageView2;
    }

    public static CustomBatteryProgressBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomBatteryProgressBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated with attachToParent false. A given viewGroup still supplies layout params, and
        // the z branch does the attaching.
        View inflate = layoutInflater.inflate(R.layout.custom_battery_progress, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Six required children are checked in constructor order. Any null stops the chain, and i
        // names the child that failed.
        int i = R.id.icon;
        ImageView imageView = (ImageView) z0_2.s(inflate, R.id.icon);
        if (imageView != null) {
            i = R.id.progress_disabled;
            ProgressBar progressBar = (ProgressBar) z0_2.s(inflate, R.id.progress_disabled);
            if (progressBar != null) {
                i = R.id.progress_green;
                ProgressBar progressBar2 = (ProgressBar) z0_2.s(inflate, R.id.progress_green);
                if (progressBar2 != null) {
                    i = R.id.progress_red;
                    ProgressBar progressBar3 = (ProgressBar) z0_2.s(inflate, R.id.progress_red);
                    if (progressBar3 != null) {
                        i = R.id.value;
                        TextView textView = (TextView) z0_2.s(inflate, R.id.value);
                        if (textView != null) {
                            i = R.id.value_disabled_icon;
                            ImageView imageView2 = (ImageView) z0_2.s(inflate, R.id.value_disabled_icon);
                            if (imageView2 != null) {
                                // All three progress bars are required and kept as separate
                                // fields. The root must be a ConstraintLayout for this cast.
                                return new CustomBatteryProgressBinding((ConstraintLayout) inflate, imageView, progressBar, progressBar2, progressBar3, textView, imageView2);
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full package:type/entry name of id i rather than its number.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View a() {
        return this.a;
    }
}
