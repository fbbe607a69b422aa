/*
 * Connects the update-failed fragment layout to typed view references. The two-argument-plus-flag
 * inflate builds the view tree, checks that every required child id is present, and only then
 * wraps the ConstraintLayout root together with the retry and next-time buttons. The
 * single-argument inflate delegates to it with no parent and no attachment. If any required child
 * is absent, the lookup stops at the first missing id and throws an exception that carries that
 * id's resource name.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class FragmentUpdateFailedBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds the view found under id update_failed_retry.
   */
  public final MaterialButton retryButton;

  /**
   * Holds the view found under id update_next_time.
   */
  public final MaterialButton nextTimeButton;

  public FragmentUpdateFailedBinding(ConstraintLayout rootView, MaterialButton retryButton,
      MaterialButton nextTimeButton) {
    this.rootView = rootView;
    this.retryButton = retryButton;
    this.nextTimeButton = nextTimeButton;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply the root's layout
    // parameters while the returned root stays the layout's own root. When attachToParent is true,
    // parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.fragment_update_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Each step assigns id before its lookup, so a break leaves id pointing at the first absent
    // view. All seven ids must resolve, though only the two buttons are kept. If attachment was
    // requested, the root is already in the parent before this check runs.
    missingId: {
      id = R.id.update_failed_icon;
      ImageView updateFailedIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (updateFailedIcon == null) {
        break missingId;
      }

      id = R.id.update_failed_reason;
      TextView updateFailedReason = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateFailedReason == null) {
        break missingId;
      }

      id = R.id.update_failed_reason_title;
      TextView updateFailedReasonTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateFailedReasonTitle == null) {
        break missingId;
      }

      id = R.id.update_failed_retry;
      MaterialButton retryButton = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.update_failed_title;
      TextView updateFailedTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateFailedTitle == null) {
        break missingId;
      }

      id = R.id.update_next_time;
      MaterialButton nextTimeButton = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (nextTimeButton == null) {
        break missingId;
      }

      id = R.id.update_panel;
      View updatePanel = ViewBindings.findChildViewById(root, id);
      if (updatePanel == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new FragmentUpdateFailedBinding((ConstraintLayout) root, retryButton,
          nextTimeButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into the package:id/name
    // form so the message names the missing view.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
