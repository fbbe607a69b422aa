/*
 * Binds the product rename screen layout. inflate builds the tree from activity_product_rename,
 * checks eight child ids in order, and passes six of them to the constructor with the
 * ConstraintLayout root. The edit background and the tag text are only verified to exist. The mask
 * is kept as a plain View, so without a cast callers can reach only generic view properties on it.
 * A missing view stops inflate with a NullPointerException naming its id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ActivityProductRenameBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   public final TextView inputLengthText;

   public final EditText renameEdit;

   /**
    * Plain View rather than a widget type, because its lookup in inflate is not cast to anything
    * narrower.
    */
   public final View renameMaskView;

   public final MaterialButton renameStartButton;

   public final TextView renameSuggestionText;

   public final MaterialToolbar toolbar;

   public ActivityProductRenameBinding(ConstraintLayout rootView,
       TextView inputLengthText, EditText renameEdit,
       View renameMaskView, MaterialButton renameStartButton,
       TextView renameSuggestionText, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.inputLengthText = inputLengthText;
      this.renameEdit = renameEdit;
      this.renameMaskView = renameMaskView;
      this.renameStartButton = renameStartButton;
      this.renameSuggestionText = renameSuggestionText;
      this.toolbar = toolbar;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivityProductRenameBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityProductRenameBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
      // Attach false makes inflate return the layout root itself. Attaching is done by hand
      // afterwards and needs a non-null parent when attachToParent is true.
      View root = inflater.inflate(R.layout.activity_product_rename, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      missingId: {
         id = R.id.input_length;
         TextView inputLengthText = (TextView) ViewBindings.findChildViewById(root, id);
         if (inputLengthText == null) {
            break missingId;
         }

         id = R.id.rename_edit;
         EditText renameEdit = (EditText) ViewBindings.findChildViewById(root, id);
         if (renameEdit == null) {
            break missingId;
         }

         id = R.id.rename_edit_bg;
         // No cast, so any view type with this id passes; it is only checked for presence and then
         // dropped.
         View renameEditBg = ViewBindings.findChildViewById(root, id);
         if (renameEditBg == null) {
            break missingId;
         }

         id = R.id.rename_mask;
         View renameMaskView = ViewBindings.findChildViewById(root, id);
         if (renameMaskView == null) {
            break missingId;
         }

         id = R.id.rename_start;
         MaterialButton renameStartButton = (MaterialButton) ViewBindings.findChildViewById(root, id);
         if (renameStartButton == null) {
            break missingId;
         }

         id = R.id.rename_suggestion;
         TextView renameSuggestionText = (TextView) ViewBindings.findChildViewById(root, id);
         if (renameSuggestionText == null) {
            break missingId;
         }

         id = R.id.rename_tag;
         // Also only a presence check; the tag text is not exposed on the binding.
         TextView renameTag = (TextView) ViewBindings.findChildViewById(root, id);
         if (renameTag == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         // Reached after all eight lookups pass. Several parameters share TextView as a supertype
         // (EditText and MaterialButton included), so a wrong argument order can still compile.
         return new ActivityProductRenameBinding((ConstraintLayout) root, inputLengthText,
             renameEdit, renameMaskView, renameStartButton, renameSuggestionText, toolbar);
      }
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
