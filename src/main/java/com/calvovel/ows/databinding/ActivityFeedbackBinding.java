/*
 * Binds the feedback screen layout to typed view references. inflate builds the tree from
 * activity_feedback and checks that each required child id is present. It then hands seven of the
 * found views to the constructor, which keeps them in final fields next to the root. The mark,
 * tag, divider and total-size texts are checked but not kept, so a layout missing any of them
 * still fails. A missing view ends inflate with a NullPointerException naming the absent id, so
 * inflate never returns a half-filled binding.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ActivityFeedbackBinding implements ViewBinding {
   /**
    * Top view of the inflated tree. The cast in inflate requires the layout's root element to be a
    * ConstraintLayout; any other type throws a ClassCastException.
    */
   public final ConstraintLayout rootView;

   public final EditText contactWayEdit;

   public final EditText contentEdit;

   public final RecyclerView imageAddList;

   public final ImageView imageDeleteButton;

   public final TextView imageCurrentSize;

   public final MaterialButton submitButton;

   public final MaterialToolbar toolbar;

   /**
    * Stores the given views as they are. Only inflate guarantees none of them is null; a direct
    * call runs no checks on what it is passed.
    */
   public ActivityFeedbackBinding(ConstraintLayout rootView, EditText contactWayEdit,
         EditText contentEdit, RecyclerView imageAddList,
         ImageView imageDeleteButton, TextView imageCurrentSize,
         MaterialButton submitButton, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.contactWayEdit = contactWayEdit;
      this.contentEdit = contentEdit;
      this.imageAddList = imageAddList;
      this.imageDeleteButton = imageDeleteButton;
      this.imageCurrentSize = imageCurrentSize;
      this.submitButton = submitButton;
      this.toolbar = toolbar;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   /**
    * Inflates without a parent, so LayoutInflater has no container to build the root's layout
    * params from, and nothing is attached.
    */
   public static ActivityFeedbackBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityFeedbackBinding inflate(LayoutInflater inflater,
         ViewGroup parent, boolean attachToParent) {
      // Attach is always passed as false so inflate returns the layout's own root rather than the
      // parent. Attaching, when asked, is done by hand next, and with attachToParent true the
      // parent must not be null.
      View root = inflater.inflate(R.layout.activity_feedback, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      // A break from this labeled block skips the return and falls to the throw below, with id
      // still holding the id whose lookup just failed. For example, if the submit button is
      // absent, id equals R.id.submit.
      missingId: {
         id = R.id.feedback_contact_way;
         EditText contactWayEdit = (EditText) ViewBindings.findChildViewById(root, id);
         if (contactWayEdit == null) {
            break missingId;
         }

         id = R.id.feedback_contact_way_mark;
         // Looked up only to confirm it exists; the reference is dropped and never reaches the
         // binding.
         TextView feedbackContactWayMark = (TextView) ViewBindings.findChildViewById(root, id);
         if (feedbackContactWayMark == null) {
            break missingId;
         }

         id = R.id.feedback_contact_way_tag;
         TextView feedbackContactWayTag = (TextView) ViewBindings.findChildViewById(root, id);
         if (feedbackContactWayTag == null) {
            break missingId;
         }

         id = R.id.feedback_content_edit;
         EditText contentEdit = (EditText) ViewBindings.findChildViewById(root, id);
         if (contentEdit == null) {
            break missingId;
         }

         id = R.id.feedback_content_mark;
         TextView feedbackContentMark = (TextView) ViewBindings.findChildViewById(root, id);
         if (feedbackContentMark == null) {
            break missingId;
         }

         id = R.id.feedback_content_tag;
         TextView feedbackContentTag = (TextView) ViewBindings.findChildViewById(root, id);
         if (feedbackContentTag == null) {
            break missingId;
         }

         id = R.id.feedback_image_add;
         RecyclerView imageAddList = (RecyclerView) ViewBindings.findChildViewById(root, id);
         if (imageAddList == null) {
            break missingId;
         }

         id = R.id.feedback_image_del;
         ImageView imageDeleteButton = (ImageView) ViewBindings.findChildViewById(root, id);
         if (imageDeleteButton == null) {
            break missingId;
         }

         id = R.id.feedback_image_tag;
         TextView feedbackImageTag = (TextView) ViewBindings.findChildViewById(root, id);
         if (feedbackImageTag == null) {
            break missingId;
         }

         id = R.id.image_current_size;
         TextView imageCurrentSize = (TextView) ViewBindings.findChildViewById(root, id);
         if (imageCurrentSize == null) {
            break missingId;
         }

         id = R.id.image_size_divider;
         TextView imageSizeDivider = (TextView) ViewBindings.findChildViewById(root, id);
         if (imageSizeDivider == null) {
            break missingId;
         }

         id = R.id.image_total_size;
         TextView imageTotalSize = (TextView) ViewBindings.findChildViewById(root, id);
         if (imageTotalSize == null) {
            break missingId;
         }

         id = R.id.submit;
         MaterialButton submitButton = (MaterialButton) ViewBindings.findChildViewById(root, id);
         if (submitButton == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         // Reached only when all fourteen lookups succeeded.
         return new ActivityFeedbackBinding((ConstraintLayout) root, contactWayEdit, contentEdit,
             imageAddList, imageDeleteButton, imageCurrentSize, submitButton, toolbar);
      }
      // getResourceName turns the numeric id into its package:type/entry name, so the message ends
      // with text such as id/feedback_contact_way.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
