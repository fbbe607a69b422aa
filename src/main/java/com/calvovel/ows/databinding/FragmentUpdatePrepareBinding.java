/*
 * Connects the update-prepare fragment layout to its start button and target image. inflate builds
 * the layout against the optional parent, attaches it if asked, and verifies five child ids in
 * turn. The first absent id ends the check with an exception naming it. Only when every id
 * resolves does inflate return a binding around the ConstraintLayout root. The short inflate
 * overload uses no parent.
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

public final class FragmentUpdatePrepareBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds the MaterialButton found under id update_start.
   */
  public final MaterialButton startButton;

  /**
   * Holds the ImageView found under id update_target.
   */
  public final ImageView targetImage;

  public FragmentUpdatePrepareBinding(ConstraintLayout rootView, MaterialButton startButton,
      ImageView targetImage) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.targetImage = targetImage;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdatePrepareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdatePrepareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching, then calling addView, keeps the returned root as the layout
    // root. Calling with attachToParent true and a null parent would fail at addView.
    View root = inflater.inflate(R.layout.fragment_update_prepare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // Presence of update_panel, update_tips and update_title is required even though they are not
    // kept. The id variable always names the lookup that just ran, so a break reports exactly
    // which one was absent.
    missingId: {
      id = R.id.update_panel;
      View updatePanel = ViewBindings.findChildViewById(root, id);
      if (updatePanel == null) {
        break missingId;
      }

      id = R.id.update_start;
      MaterialButton updateStart = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (updateStart == null) {
        break missingId;
      }

      id = R.id.update_target;
      ImageView updateTarget = (ImageView) ViewBindings.findChildViewById(root, id);
      if (updateTarget == null) {
        break missingId;
      }

      id = R.id.update_tips;
      TextView updateTips = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateTips == null) {
        break missingId;
      }

      id = R.id.update_title;
      TextView updateTitle = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateTitle == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; the order of checks above decides which missing id is
      // reported first.
      return new FragmentUpdatePrepareBinding((ConstraintLayout) root, updateStart, updateTarget);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
