/*
 * Builds a typed holder for the connection-history screen: a list plus three delete buttons.
 * inflate creates the tree from R.layout.activity_connect_history, checks six children by id in
 * order, and passes the root with five of them to the constructor, while the panel view is
 * required but not kept. The first missing child ends inflation with a NullPointerException naming
 * that id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ActivityConnectHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton deleteCancel;

  @NonNull
  public final MaterialButton deleteHistory;

  @NonNull
  public final MaterialButton deleteManager;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Assigns each view as passed with no run-time null check; only inflate ensures they all come
   * from the same inflated tree.
   */
  public ActivityConnectHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton deleteCancel, @NonNull MaterialButton deleteHistory,
      @NonNull MaterialButton deleteManager, @NonNull RecyclerView recyclerView,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.deleteCancel = deleteCancel;
    this.deleteHistory = deleteHistory;
    this.deleteManager = deleteManager;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params; attaching is done by hand so the
    // inflater returns the root itself.
    View root = inflater.inflate(R.layout.activity_connect_history, parent, false);
    // A true flag with a null parent throws from addView, and attaching happens before the checks,
    // so a missing child throws after the root is added.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.delete_cancel;
      MaterialButton deleteCancel = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (deleteCancel == null) {
        break missingId;
      }

      id = R.id.delete_history;
      MaterialButton deleteHistory = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (deleteHistory == null) {
        break missingId;
      }

      id = R.id.delete_manager;
      MaterialButton deleteManager = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (deleteManager == null) {
        break missingId;
      }

      // panel is fetched as a plain View, so any view type satisfies it, but it must exist even
      // though no field keeps it.
      id = R.id.panel;
      View panel = ViewBindings.findChildViewById(root, id);
      if (panel == null) {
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

      // The top element must be a ConstraintLayout for this cast to succeed.
      return new ActivityConnectHistoryBinding((ConstraintLayout) root, deleteCancel,
          deleteHistory, deleteManager, recyclerView, toolbar);
    }
    // The reported name is the first missing id in lookup order, such as "com.calvovel.ows:id/panel".
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
