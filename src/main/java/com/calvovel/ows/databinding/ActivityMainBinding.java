/*
 * Binds the main screen layout. inflate builds the tree from activity_main and finds the bottom
 * navigation view, toolbar and view pager. It stores them with the root, which here is a
 * LinearLayout rather than a ConstraintLayout. A missing child raises a NullPointerException
 * naming its id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomNonTooltipBottomNavigationView;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

public final class ActivityMainBinding implements ViewBinding {
   /**
    * Typed as LinearLayout, so the layout's root element must be a LinearLayout or the cast in
    * inflate throws ClassCastException.
    */
   public final LinearLayout rootView;

   public final CustomNonTooltipBottomNavigationView navigationView;

   public final MaterialToolbar toolbar;

   public final ViewPager2 viewPager;

   public ActivityMainBinding(LinearLayout rootView,
       CustomNonTooltipBottomNavigationView navigationView,
       MaterialToolbar toolbar, ViewPager2 viewPager) {
      this.rootView = rootView;
      this.navigationView = navigationView;
      this.toolbar = toolbar;
      this.viewPager = viewPager;
   }

   @Override
   public final View getRoot() {
      return rootView;
   }

   public static ActivityMainBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static ActivityMainBinding inflate(LayoutInflater inflater,
       ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.activity_main, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      // Each required child view is looked up in turn; the first missing one is reported by its resource name.
      int id;
      missingId: {
         id = R.id.navigation;
         // The cast requires the view with id navigation to be this custom navigation class or a
         // subclass. Any other type fails with a ClassCastException rather than the missing-view
         // error.
         CustomNonTooltipBottomNavigationView navigationView =
             (CustomNonTooltipBottomNavigationView) ViewBindings.findChildViewById(root, id);
         if (navigationView == null) {
            break missingId;
         }

         id = R.id.toolbar;
         MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
         if (toolbar == null) {
            break missingId;
         }

         id = R.id.view_pager;
         ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(root, id);
         if (viewPager == null) {
            break missingId;
         }

         return new ActivityMainBinding((LinearLayout) root, navigationView, toolbar, viewPager);
      }
      // Only reached through a break, so id names the first of the three lookups that returned
      // null.
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
