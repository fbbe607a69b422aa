/*
 * Binds the language setting screen layout. inflate builds the tree from activity_language_setting
 * and finds the OK button, recycler view and toolbar in that order. It stores all three with the
 * ConstraintLayout root, so each field is non-null when built through inflate. The first absent
 * view aborts with a NullPointerException naming its id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ActivityLanguageSettingBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   public final MaterialButton okButton;

   public final RecyclerView recyclerView;

   public final MaterialToolbar toolbar;

   public ActivityLanguageSettingBinding(ConstraintLayout rootView,
         MaterialButton okButton, RecyclerView recyclerView,
         MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.okButton = okButton;
      this.recyclerView = recyclerView;
      this.toolbar = toolbar;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivityLanguageSettingBinding inflate(LayoutInflater inflater) {
      // Convenience form with no parent and no attach; the root then has no container to take
      // layout params from.
      return inflate(inflater, null, false);
   }

   public static ActivityLanguageSettingBinding inflate(LayoutInflater inflater,
         ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_language_setting, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      // On a break, control lands on the throw with id set to the failing lookup. If only the
      // recycler view were missing, id would be R.id.recycler_view, and the OK button lookup
      // before it would already have passed.
      missingId: {
         id = R.id.ok;
         MaterialButton okButton = (MaterialButton) ViewBindings.findChildViewById(root, id);
         if (okButton == null) {
            break missingId;
         }

         id = R.id.recycler_view;
         RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(root, id);
         if (recyclerView == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         return new ActivityLanguageSettingBinding((ConstraintLayout) root, okButton,
             recyclerView, toolbar);
      }
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
