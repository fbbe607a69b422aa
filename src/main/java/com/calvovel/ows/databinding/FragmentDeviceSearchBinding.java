/*
 * Inflates the device search layout and keeps its ConstraintLayout root, a search MaterialButton,
 * and the ImageView and TextView that show search state. The three-argument inflate looks up
 * search, search_state_img and search_state_text in that order and throws a NullPointerException
 * naming the first one missing.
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

public final class FragmentDeviceSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound to the ID search, not to an ID matching the field name.
   */
  @NonNull
  public final MaterialButton searchButton;

  @NonNull
  public final ImageView searchStateImage;

  @NonNull
  public final TextView searchStateText;

  public FragmentDeviceSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton searchButton, @NonNull ImageView searchStateImage,
      @NonNull TextView searchStateText) {
    this.rootView = rootView;
    this.searchButton = searchButton;
    this.searchStateImage = searchStateImage;
    this.searchStateText = searchStateText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_device_search, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // If search is absent, the later state views are never looked up.
      id = R.id.search;
      MaterialButton searchButton = ViewBindings.findChildViewById(root, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.search_state_img;
      ImageView searchStateImage = ViewBindings.findChildViewById(root, id);
      if (searchStateImage == null) {
        break missingId;
      }

      id = R.id.search_state_text;
      TextView searchStateText = ViewBindings.findChildViewById(root, id);
      if (searchStateText == null) {
        break missingId;
      }

      // Arguments follow the constructor order: button, image, text.
      return new FragmentDeviceSearchBinding((ConstraintLayout) root, searchButton,
          searchStateImage, searchStateText);
    }
    // id still holds the lookup that returned null. For example, it names search_state_text when
    // only the text view is missing.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
