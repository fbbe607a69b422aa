/*
 * Binds the touch panel layout, whose FrameLayout root holds a TabLayout and a ViewPager2, to
 * typed references. inflate creates the tree, requires tab_layout and then view_pager, and throws
 * with the name of the first one not found. Callers use getRoot for display and the two public
 * final fields to set up tabs and pages.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.calvovel.ows.R;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentTouchPanelBinding implements ViewBinding {

  public final FrameLayout rootView;

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  public FragmentTouchPanelBinding(FrameLayout rootView, TabLayout tabLayout,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  public static FragmentTouchPanelBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTouchPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens next and needs a non-null
    // parent when attachToParent is true.
    View rootView = inflater.inflate(R.layout.fragment_touch_panel, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's top element is a FrameLayout.
      return new FragmentTouchPanelBinding((FrameLayout) rootView, tabLayout, viewPager);
    }
    // For example, if tab_layout is found but view_pager is not, id is view_pager and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
