/*
 * Connects a feedback image list item to its delete icon and picture. inflate builds the item,
 * attaches it if asked, and requires both the delete and image child ids. It throws naming the
 * first one that is absent.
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
import com.google.android.material.imageview.ShapeableImageView;

import androidx.viewbinding.ViewBinding;

public final class ItemFeedBackImageBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds the ImageView found under id delete.
   */
  public final ImageView deleteImage;

  /**
   * Holds the view found under id image, which must be a ShapeableImageView for the cast below to
   * succeed.
   */
  public final ShapeableImageView pictureImage;

  public ItemFeedBackImageBinding(ConstraintLayout rootView, ImageView deleteImage,
      ShapeableImageView pictureImage) {
    this.rootView = rootView;
    this.deleteImage = deleteImage;
    this.pictureImage = pictureImage;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedBackImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedBackImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout parameters only. Attachment needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feed_back_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // delete is checked before image, so if both are missing the message names delete.
    missingId: {
      id = R.id.delete;
      ImageView delete = (ImageView) ViewBindings.findChildViewById(root, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.image;
      ShapeableImageView image = (ShapeableImageView) ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout.
      return new ItemFeedBackImageBinding((ConstraintLayout) root, delete, image);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
