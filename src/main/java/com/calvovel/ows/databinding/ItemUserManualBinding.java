/*
 * Connects a user-manual list item to its icon and name views. inflate builds the item, attaches
 * it to the parent if asked, checks manual_icon and then manual_name, and throws naming the first
 * one missing. The one-argument form passes no parent.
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

import androidx.viewbinding.ViewBinding;

public final class ItemUserManualBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds the ImageView found under id manual_icon.
   */
  public final ImageView iconImage;

  /**
   * Holds the TextView found under id manual_name.
   */
  public final TextView nameText;

  public ItemUserManualBinding(ConstraintLayout rootView, ImageView iconImage, TextView nameText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.nameText = nameText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUserManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false applies its layout parameters without attaching.
    // A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_user_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // id always names the most recent lookup, so a break reports exactly which of the two views is
    // missing.
    missingId: {
      id = R.id.manual_icon;
      ImageView manualIcon = (ImageView) ViewBindings.findChildViewById(root, id);
      if (manualIcon == null) {
        break missingId;
      }

      id = R.id.manual_name;
      TextView manualName = (TextView) ViewBindings.findChildViewById(root, id);
      if (manualName == null) {
        break missingId;
      }

      // Both views were found; the root element must be a ConstraintLayout for this cast.
      return new ItemUserManualBinding((ConstraintLayout) root, manualIcon, manualName);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
