/*
 * Binds the PDF view screen layout. inflate builds the tree from activity_pdf_view, requires a
 * scalable recycler view and a toolbar, and stores both with the ConstraintLayout root. The first
 * missing one raises a NullPointerException naming its id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomScalableRecyclerView;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

public final class ActivityPdfViewBinding implements ViewBinding {
   public final ConstraintLayout rootView;

   /**
    * Typed as the custom scalable recycler view, so the recycler_view id in this layout must
    * resolve to that class. A plain RecyclerView there fails the cast in inflate.
    */
   public final CustomScalableRecyclerView recyclerView;

   public final MaterialToolbar toolbar;

   public ActivityPdfViewBinding(ConstraintLayout rootView,
       CustomScalableRecyclerView recyclerView, MaterialToolbar toolbar) {
      this.rootView = rootView;
      this.recyclerView = recyclerView;
      this.toolbar = toolbar;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivityPdfViewBinding inflate(LayoutInflater inflater) {
      // Same as the three-argument form with a null parent and no attach.
      return inflate(inflater, null, false);
   }

   public static ActivityPdfViewBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_pdf_view, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      missingId: {
         id = R.id.recycler_view;
         CustomScalableRecyclerView recyclerView = (CustomScalableRecyclerView) ViewBindings.findChildViewById(root, id);
         if (recyclerView == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         return new ActivityPdfViewBinding((ConstraintLayout) root, recyclerView, toolbar);
      }
      // The id left over from the failed lookup, either recycler_view or toolbar, is turned into
      // its resource name for the message.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
