/*
 * Inflates activity_voice_lang_setting and binds the ok button, recycler_view and toolbar into
 * final fields. The three-argument inflate adds the root to the parent only if z is true, then
 * looks up ok, recycler_view and toolbar in that order. It returns a binding only if all three are
 * present; otherwise it throws a NullPointerException that names the first missing ID. getRoot
 * returns the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for activity_voice_lang_setting: the ok button, recycler_view and the toolbar.
 */
public final class ActivityVoiceLangSettingBinding implements ViewBinding {
    public final ConstraintLayout a;

    /**
     * Bound from R.id.ok; the field name differs from the layout ID.
     */
    public final MaterialButton okButton;

    public final RecyclerView recyclerView;

    public final MaterialToolbar toolbar;

    public ActivityVoiceLangSettingBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, RecyclerView recyclerView, MaterialToolbar materialToolbar) {
        this.a = constraintLayout;
        this.okButton = materialButton;
        this.recyclerView = recyclerView;
        this.toolbar = materialToolbar;
    }

    public static ActivityVoiceLangSettingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * When z is true, viewGroup must not be null, because addView is called on it directly.
     */
    public static ActivityVoiceLangSettingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_voice_lang_setting, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Example: with ok and recycler_view present but toolbar absent, i ends as R.id.toolbar,
        // and the message is the prefix followed by the resource name of that ID.
        int i = R.id.ok;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.ok);
        if (materialButton != null) {
            i = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.recycler_view);
            if (recyclerView != null) {
                i = R.id.toolbar;
                MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                if (materialToolbar != null) {
                    return new ActivityVoiceLangSettingBinding((ConstraintLayout) inflate, materialButton, recyclerView, materialToolbar);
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
