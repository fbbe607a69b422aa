/*
 * Connects a device card list item to its inner container, two images and two text views. inflate
 * builds the card, attaches it to the parent if asked, and then verifies six child ids in order.
 * The first missing id stops the check and is reported by resource name in the thrown exception.
 * Unlike the other bindings here, the root is a CardView.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

public final class ItemDeviceConnectBinding implements ViewBinding {
  public final CardView rootView;

  /**
   * Holds the ConstraintLayout found under id container, nested inside the card root.
   */
  public final ConstraintLayout container;

  /**
   * Holds the ImageView found under id image.
   */
  public final ImageView deviceImage;

  /**
   * Holds the ImageView found under id image_settings.
   */
  public final ImageView settingsImage;

  /**
   * Holds the TextView found under id tv_name.
   */
  public final TextView nameText;

  /**
   * Holds the TextView found under id tv_not_connected.
   */
  public final TextView notConnectedText;

  public ItemDeviceConnectBinding(CardView rootView, ConstraintLayout container,
      ImageView deviceImage, ImageView settingsImage, TextView nameText,
      TextView notConnectedText) {
    this.rootView = rootView;
    this.container = container;
    this.deviceImage = deviceImage;
    this.settingsImage = settingsImage;
    this.nameText = nameText;
    this.notConnectedText = notConnectedText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeviceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeviceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than through inflate keeps the returned root as the card
    // itself. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_device_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // guide_line must be present, yet it is not stored. Each id is assigned before its lookup, so
    // a break reports the exact view that was not found.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = (ConstraintLayout) ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.guide_line;
      Guideline guideLine = (Guideline) ViewBindings.findChildViewById(root, id);
      if (guideLine == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = (ImageView) ViewBindings.findChildViewById(root, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_settings;
      ImageView imageSettings = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imageSettings == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_not_connected;
      TextView tvNotConnected = (TextView) ViewBindings.findChildViewById(root, id);
      if (tvNotConnected == null) {
        break missingId;
      }

      // The root element must be a CardView; any other root type makes this cast throw.
      return new ItemDeviceConnectBinding((CardView) root, container, image, imageSettings,
          tvName, tvNotConnected);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
