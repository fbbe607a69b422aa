/*
 * Connects the update-in-progress fragment layout to typed references for its animation image and
 * progress text. inflate builds the layout, optionally attaches it to the given parent, and then
 * checks three child ids in order. It returns the binding only when all three are found; otherwise
 * it throws with the name of the first missing id. The one-argument form passes a null parent and
 * no attachment.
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

public final class FragmentUpdateInProgressBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Holds the ImageView found under id update_anime.
   */
  public final ImageView animeImage;

  /**
   * Holds the TextView found under id update_progress.
   */
  public final TextView progressText;

  public FragmentUpdateInProgressBinding(ConstraintLayout rootView, ImageView animeImage,
      TextView progressText) {
    this.rootView = rootView;
    this.animeImage = animeImage;
    this.progressText = progressText;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateInProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateInProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; attaching is done separately so a null
    // parent is fine unless attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_update_in_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    int id;
    // update_tip must exist as well, but only the image and progress text are stored. A break
    // leaves id set to the failing lookup.
    missingId: {
      id = R.id.update_anime;
      ImageView updateAnime = (ImageView) ViewBindings.findChildViewById(root, id);
      if (updateAnime == null) {
        break missingId;
      }

      id = R.id.update_progress;
      TextView updateProgress = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateProgress == null) {
        break missingId;
      }

      id = R.id.update_tip;
      TextView updateTip = (TextView) ViewBindings.findChildViewById(root, id);
      if (updateTip == null) {
        break missingId;
      }

      // The root element must be a ConstraintLayout or this cast throws.
      return new FragmentUpdateInProgressBinding((ConstraintLayout) root, updateAnime,
          updateProgress);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
