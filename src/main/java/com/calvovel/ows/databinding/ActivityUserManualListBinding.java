/*
 * Inflates activity_user_manual_list and binds its recycler_view and toolbar into final fields.
 * inflate checks the two IDs in that order and builds the binding only when both exist; otherwise
 * it throws a NullPointerException naming the missing one. getRoot returns the ConstraintLayout
 * root.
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

import androidx.viewbinding.ViewBinding;

/**
 * Binding for activity_user_manual_list: the recycler_view list and the toolbar.
 */
public final class ActivityUserManualListBinding implements ViewBinding {
    /**
     * Inflated root, also the value of getRoot. inflate casts the layout root to ConstraintLayout,
     * so another root type throws ClassCastException.
     */
    public final ConstraintLayout a;

    public final RecyclerView recyclerView;

    public final MaterialToolbar toolbar;

    public ActivityUserManualListBinding(ConstraintLayout constraintLayout, RecyclerView recyclerView, MaterialToolbar materialToolbar) {
        this.a = constraintLayout;
        this.recyclerView = recyclerView;
        this.toolbar = materialToolbar;
    }

    /**
     * Inflates with no parent and no attaching, so the root gets no layout params from a parent.
     */
    public static ActivityUserManualListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityUserManualListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.activity_user_manual_list, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // If recycler_view is missing, i stays R.id.recycler_view and the message names it.
        // toolbar is searched only once the list has been found.
        int i = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.recycler_view);
        if (recyclerView != null) {
            i = R.id.toolbar;
            MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
            if (materialToolbar != null) {
                return new ActivityUserManualListBinding((ConstraintLayout) inflate, recyclerView, materialToolbar);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.a;
    }
}
