/*
 * Binds the legal declaration screen layout. inflate builds the tree from activity_legal_declare
 * and checks five child ids in a fixed order. It passes the three text views and the toolbar to
 * the constructor together with the ConstraintLayout root, while the icon is only checked for
 * presence. The lookups stop at the first missing view, which is reported through a
 * NullPointerException carrying its resource name.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

public final class ActivityLegalDeclareBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   public final TextView openSourceDeclareText;

   public final TextView privacyPolicyText;

   public final MaterialToolbar toolbar;

   public final TextView userAgreementText;

   public ActivityLegalDeclareBinding(ConstraintLayout rootView,
       TextView openSourceDeclareText, TextView privacyPolicyText,
       MaterialToolbar toolbar, TextView userAgreementText) {
      this.rootView = rootView;
      this.openSourceDeclareText = openSourceDeclareText;
      this.privacyPolicyText = privacyPolicyText;
      this.toolbar = toolbar;
      this.userAgreementText = userAgreementText;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivityLegalDeclareBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityLegalDeclareBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
      // Inflating with attach false keeps the returned view as the layout's root. The optional
      // parent is added to by hand just after, so it must be non-null when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_legal_declare, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      missingId: {
         id = R.id.icon_legal_declare;
         // Checked only so the layout fails early if the icon is gone; it is not handed to the
         // binding.
         ImageView iconLegalDeclare = (ImageView) ViewBindings.findChildViewById(root, id);
         if (iconLegalDeclare == null) {
            break missingId;
         }

         id = R.id.open_source_declare;
         TextView openSourceDeclareText = (TextView) ViewBindings.findChildViewById(root, id);
         if (openSourceDeclareText == null) {
            break missingId;
         }

         id = R.id.privacy_policy;
         TextView privacyPolicyText = (TextView) ViewBindings.findChildViewById(root, id);
         if (privacyPolicyText == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         id = R.id.user_agreement;
         TextView userAgreementText = (TextView) ViewBindings.findChildViewById(root, id);
         if (userAgreementText == null) {
            break missingId;
         }

         // Three arguments here are TextViews, so swapping any two of them would still compile and
         // silently bind the wrong view to a field.
         return new ActivityLegalDeclareBinding((ConstraintLayout) root, openSourceDeclareText,
             privacyPolicyText, toolbar, userAgreementText);
      }
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
