/*
 * Inflates the connect-tips image layout and keeps its ConstraintLayout root and the image_preview
 * ImageView. Only that one ID is checked, and its absence throws a NullPointerException naming it.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentConnectTipsImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView imagePreview;

  public FragmentConnectTipsImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imagePreview) {
    this.rootView = rootView;
    this.imagePreview = imagePreview;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectTipsImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned on its own and the caller decides
    // where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectTipsImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connect_tips_image, parent, false);
    // Attachment happens here rather than inside inflate. A true flag with a null parent throws at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(root, id);
      if (imagePreview == null) {
        break missingId;
      }

      // Requires the layout's outermost element to be a ConstraintLayout. Any other type fails the
      // cast.
      return new FragmentConnectTipsImageBinding((ConstraintLayout) root, imagePreview);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
