package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.z0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import n1.a_2;

/**
 * Binding for activity_voice_lang_setting: a is the root, b the ok button, c recycler_view and d
 * the toolbar.
 */
public final class ActivityVoiceLangSettingBinding implements a_2 {
    public final ConstraintLayout a;

    public final MaterialButton b;

    public final RecyclerView c;

    public final MaterialToolbar d;

    public ActivityVoiceLangSettingBinding(ConstraintLayout constraintLayout, MaterialButton materialButton, RecyclerView recyclerView, MaterialToolbar materialToolbar) {
        this.a = constraintLayout;
        this.b = materialButton;
        this.c = recyclerView;
        this.d = materialToolbar;
    }

    public static ActivityVoiceLangSettingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityVoiceLangSettingBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Inflated detached so that the check below decides attachment. viewGroup may be null only
        // while z is false.
        View inflate = layoutInflater.inflate(R.layout.activity_voice_lang_setting, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // Checked in the order ok, recycler_view, toolbar. i is advanced before each check, so the
        // message names the first missing view.
        int i = R.id.ok;
        MaterialButton materialButton = (MaterialButton) z0_2.s(inflate, R.id.ok);
        if (materialButton != null) {
            i = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) z0_2.s(inflate, R.id.recycler_view);
            if (recyclerView != null) {
                i = R.id.toolbar;
                MaterialToolbar materialToolbar = (MaterialToolbar) z0_2.s(inflate, R.id.toolbar);
                if (materialToolbar != null) {
                    // The cast requires the layout root to be a ConstraintLayout; otherwise a
                    // ClassCastException is thrown instead of returning.
                    return new ActivityVoiceLangSettingBinding((ConstraintLayout) inflate, materialButton, recyclerView, materialToolbar);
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
