/*
 * Inflates the activity_user_manual layout and gathers its required child views into an immutable
 * holder. The three-argument inflate does this without attaching the root, then adds the root to
 * the parent only if z is true. It then looks up product_aircomm, product_airflow and toolbar in
 * that order. The constructor runs only if all three are found; otherwise a NullPointerException
 * names the first missing ID. getRoot returns the inflated ConstraintLayout.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomProductView;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for activity_user_manual: the two product views (product_aircomm, product_airflow) and
 * the toolbar.
 */
public final class ActivityUserManualBinding implements ViewBinding {
    /**
     * Root view, set from the inflated layout and returned by getRoot. inflate casts the layout
     * root to ConstraintLayout, so a layout with another root type fails with ClassCastException.
     */
    public final ConstraintLayout a;

    /**
     * Holds the view found under R.id.product_aircomm.
     */
    public final CustomProductView b;

    public final CustomProductView productAirflow;

    public final MaterialToolbar toolbar;

    public ActivityUserManualBinding(ConstraintLayout constraintLayout, CustomProductView customProductView, CustomProductView customProductView2, MaterialToolbar materialToolbar) {
        this.a = constraintLayout;
        this.b = customProductView;
        this.productAirflow = customProductView2;
        this.toolbar = materialToolbar;
    }

    public static ActivityUserManualBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityUserManualBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // Passing viewGroup lets the inflater build layout params from it. attachToRoot is false,
        // so attaching is left to the z check below.
        View inflate = layoutInflater.inflate(R.layout.activity_user_manual, viewGroup, false);
        if (z) {
            // With z true, viewGroup must be non-null, and the root is attached before any lookup
            // runs.
            viewGroup.addView(inflate);
        }
        // i tracks the ID being looked up, so the exception names the first one missing. If
        // product_aircomm is found but product_airflow is not, i is R.id.product_airflow when the
        // throw runs.
        int i = R.id.product_aircomm;
        CustomProductView customProductView = (CustomProductView) ViewBindings.findChildViewById(inflate, R.id.product_aircomm);
        if (customProductView != null) {
            i = R.id.product_airflow;
            CustomProductView customProductView2 = (CustomProductView) ViewBindings.findChildViewById(inflate, R.id.product_airflow);
            if (customProductView2 != null) {
                i = R.id.toolbar;
                MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                if (materialToolbar != null) {
                    return new ActivityUserManualBinding((ConstraintLayout) inflate, customProductView, customProductView2, materialToolbar);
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
