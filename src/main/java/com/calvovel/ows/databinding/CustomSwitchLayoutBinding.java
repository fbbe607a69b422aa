/*
 * Inflates custom_switch_layout and binds switch_desc, the switch_self SwitchCompat and
 * switch_title. inflate looks them up in that order and returns a binding only if all three exist.
 * Otherwise it throws a NullPointerException naming the first missing ID. getRoot returns the
 * ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for custom_switch_layout: switch_desc, the switch_self SwitchCompat and switch_title.
 */
public final class CustomSwitchLayoutBinding implements ViewBinding {
    public final ConstraintLayout a;

    /**
     * Holds the view found under R.id.switch_desc.
     */
    public final TextView b;

    public final SwitchCompat switchSelf;

    public final TextView switchTitle;

    /**
     * Both TextView parameters share a type, so the description must come before the title.
     * Swapping them would compile but bind each field to the other view.
     */
    public CustomSwitchLayoutBinding(ConstraintLayout constraintLayout, TextView textView, SwitchCompat switchCompat, TextView textView2) {
        this.a = constraintLayout;
        this.b = textView;
        this.switchSelf = switchCompat;
        this.switchTitle = textView2;
    }

    public static CustomSwitchLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomSwitchLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.custom_switch_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // If switch_desc exists but switch_self does not, i is R.id.switch_self at the throw and
        // the message names it.
        int i = R.id.switch_desc;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.switch_desc);
        if (textView != null) {
            i = R.id.switch_self;
            SwitchCompat switchCompat = (SwitchCompat) ViewBindings.findChildViewById(inflate, R.id.switch_self);
            if (switchCompat != null) {
                i = R.id.switch_title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.switch_title);
                if (textView2 != null) {
                    return new CustomSwitchLayoutBinding((ConstraintLayout) inflate, textView, switchCompat, textView2);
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
