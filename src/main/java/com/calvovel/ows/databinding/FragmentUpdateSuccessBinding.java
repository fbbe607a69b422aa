/*
 * Connects the update-success fragment layout to its confirm button. inflate builds the layout,
 * attaches it to the parent when requested, and then walks five required child ids. It builds the
 * binding only after all five are found, and throws naming the first gap otherwise. The
 * single-argument inflate delegates with a null parent and no attachment.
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

public final class FragmentUpdateSuccessBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds the MaterialButton found under id update_success_confirm.
   */
  public final MaterialButton confirmButton;

  public FragmentUpdateSuccessBinding(ConstraintLayout rootView, MaterialButton confirmButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; attachment happens in the next step, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_update_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Checks run in the order update_panel, update_success_confirm, update_success_icon,
    // update_success_title, update_target. If for example the icon were missing, id would hold
    // update_success_icon at the break, and the two later ids would never be checked.
    missingId: {
      id = R.id.update_panel;
      View updatePanel = ViewBindings.findChildViewById(root, id);
      if (updatePanel == null) {
        break missingId;
      }

      id = R.id.update_success_confirm;
      MaterialButton updateSuccessConfirm = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (updateSuccessConfirm == null) {
        break missingId;
      }

      id = R.id.update_success_icon;
      ImageView updateSuccessIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (updateSuccessIcon == null) {
        break missingId;
      }

      id = R.id.update_success_title;
      TextView updateSuccessTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateSuccessTitle == null) {
        break missingId;
      }

      id = R.id.update_target;
      ImageView updateTarget = (ImageView) ViewBindings.findChildViewById(root, id);
      if (updateTarget == null) {
        break missingId;
      }

      // Only the confirm button is kept; the root must be a ConstraintLayout for the cast to
      // succeed.
      return new FragmentUpdateSuccessBinding((ConstraintLayout) root, updateSuccessConfirm);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
