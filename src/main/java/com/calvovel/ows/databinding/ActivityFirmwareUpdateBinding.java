/*
 * Binds the firmware update screen layout. inflate builds the tree from activity_firmware_update
 * and checks that a fragment container and a toolbar are present. It keeps only the toolbar in a
 * field, next to the ConstraintLayout root. A missing view raises a NullPointerException naming
 * its id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

public final class ActivityFirmwareUpdateBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   public final MaterialToolbar toolbar;

   public ActivityFirmwareUpdateBinding(ConstraintLayout rootView,
         MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.toolbar = toolbar;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivityFirmwareUpdateBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityFirmwareUpdateBinding inflate(LayoutInflater inflater,
         ViewGroup parent, boolean attachToParent) {
      // Attach is passed as false so the inflated root, not the parent, is returned. The parent,
      // if given, only shapes the layout params, and attachToParent true needs a non-null parent.
      View root = inflater.inflate(R.layout.activity_firmware_update, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      missingId: {
         id = R.id.fragment_container;
         // Required to exist but not stored, so the binding exposes no field for it.
         FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
         if (fragmentContainer == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         return new ActivityFirmwareUpdateBinding((ConstraintLayout) root, toolbar);
      }
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
