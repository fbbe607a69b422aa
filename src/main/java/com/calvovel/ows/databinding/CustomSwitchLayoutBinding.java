package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.z0_2;

import com.calvovel.ows.R;

import n1.a_2;

/**
 * Binding for custom_switch_layout: a is the root, b switch_desc, c the switch_self SwitchCompat
 * and d switch_title. The two TextViews are easy to swap: b is the description, d the title.
 */
public final class CustomSwitchLayoutBinding implements a_2 {
    public final ConstraintLayout a;

    public final TextView b;

    public final SwitchCompat c;

    public final TextView d;

    public CustomSwitchLayoutBinding(ConstraintLayout constraintLayout, TextView textView, SwitchCompat switchCompat, TextView textView2) {
        this.a = constraintLayout;
        this.b = textView;
        this.c = switchCompat;
        this.d = textView2;
    }

    public static CustomSwitchLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomSwitchLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.custom_switch_layout, viewGroup, false);
        // viewGroup must be non-null whenever z is true.
        if (z) {
            viewGroup.addView(inflate);
        }
        // Checked as desc, self, title, which is the constructor order. i tracks which id the
        // exception will name.
        int i = R.id.switch_desc;
        TextView textView = (TextView) z0_2.s(inflate, R.id.switch_desc);
        if (textView != null) {
            i = R.id.switch_self;
            SwitchCompat switchCompat = (SwitchCompat) z0_2.s(inflate, R.id.switch_self);
            if (switchCompat != null) {
                i = R.id.switch_title;
                TextView textView2 = (TextView) z0_2.s(inflate, R.id.switch_title);
                if (textView2 != null) {
                    return new CustomSwitchLayoutBinding((ConstraintLayout) inflate, textView, switchCompat, textView2);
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
