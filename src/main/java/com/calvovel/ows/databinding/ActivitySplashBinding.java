/*
 * Binds the splash screen layout: inflate builds the tree from activity_splash, requires one image
 * view, and stores it with the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

public final class ActivitySplashBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   public final ImageView imageView;

   public ActivitySplashBinding(ConstraintLayout rootView, ImageView imageView) {
      this.rootView = rootView;
      this.imageView = imageView;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivitySplashBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivitySplashBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
      // Attach false keeps the layout root as the returned view; attachToParent true needs a
      // non-null parent.
      View root = inflater.inflate(R.layout.activity_splash, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // With only one required view there is no labeled block, and the id constant is named again
      // in the throw because no variable holds it.
      ImageView imageView = (ImageView) ViewBindings.findChildViewById(root, R.id.image);
      if (imageView == null) {
        String missingId = root.getResources().getResourceName(R.id.image);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }

      return new ActivitySplashBinding((ConstraintLayout) root, imageView);
   }
}
