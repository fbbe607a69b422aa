/*
 * Builds a typed holder for the connection-manager screen. inflate creates the tree from
 * R.layout.activity_connect_manager, finds the icon card, the list and the toolbar by id in that
 * order, and passes them with the root to the constructor; every checked child is kept. The first
 * missing child stops inflation with a NullPointerException naming it.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

public final class ActivityConnectManagerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView iconSwitch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityConnectManagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView iconSwitch, @NonNull RecyclerView recyclerView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.iconSwitch = iconSwitch;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connect_manager, parent, false);
    // A true flag requires a non-null parent; the root is attached before the lookups, so a
    // missing child throws with the root already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.icon_switch;
      // icon_switch must be a CardView in the layout, or the cast throws ClassCastException before
      // the null check runs.
      CardView iconSwitch = (CardView) ViewBindings.findChildViewById(root, id);
      if (iconSwitch == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      // Argument order must follow the constructor: card, then list, then toolbar.
      return new ActivityConnectManagerBinding((ConstraintLayout) root, iconSwitch,
          recyclerView, toolbar);
    }
    // For example, a missing list gives "Missing required view with ID:
    // com.calvovel.ows:id/recycler_view".
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
