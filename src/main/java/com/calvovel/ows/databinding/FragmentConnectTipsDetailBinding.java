/*
 * Inflates the connect-tips detail layout and holds its ConstraintLayout root, three
 * MaterialButtons, two ConstraintLayout Groups, a MaterialToolbar and a ViewPager. The
 * three-argument inflate checks twelve IDs in order. The card view and the four connect and pair
 * title and message TextViews must exist but are not stored. The first null lookup ends the
 * labeled block, and the ID left in id becomes the NullPointerException message.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class FragmentConnectTipsDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton connectAgain;

  @NonNull
  public final MaterialButton gotoSetup;

  /**
   * A Group has no children of its own. It references sibling views in the ConstraintLayout, so
   * changing its visibility changes the visibility of every view it references.
   */
  @NonNull
  public final Group groupStep1;

  @NonNull
  public final Group groupStep2;

  @NonNull
  public final MaterialButton nextStep;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Arguments arrive as connectAgain, gotoSetup, groupStep1, groupStep2, nextStep, toolbar,
   * viewPager. Three share the MaterialButton type, so a misordered call still compiles.
   */
  public FragmentConnectTipsDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton connectAgain, @NonNull MaterialButton gotoSetup,
      @NonNull Group groupStep1, @NonNull Group groupStep2, @NonNull MaterialButton nextStep,
      @NonNull MaterialToolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.connectAgain = connectAgain;
    this.gotoSetup = gotoSetup;
    this.groupStep1 = groupStep1;
    this.groupStep2 = groupStep2;
    this.nextStep = nextStep;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectTipsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectTipsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connect_tips_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      // card_view is checked first, so a layout missing it reports card_view even if later IDs are
      // also absent.
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(root, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.connect_again;
      MaterialButton connectAgain = ViewBindings.findChildViewById(root, id);
      if (connectAgain == null) {
        break missingId;
      }

      // These four TextViews are presence checks only: the layout must contain them, but the
      // binding does not expose them.
      id = R.id.device_connect_tips_connect_msg;
      TextView deviceConnectTipsConnectMsg = ViewBindings.findChildViewById(root, id);
      if (deviceConnectTipsConnectMsg == null) {
        break missingId;
      }

      id = R.id.device_connect_tips_connect_title;
      TextView deviceConnectTipsConnectTitle = ViewBindings.findChildViewById(root, id);
      if (deviceConnectTipsConnectTitle == null) {
        break missingId;
      }

      id = R.id.device_connect_tips_pair_msg;
      TextView deviceConnectTipsPairMsg = ViewBindings.findChildViewById(root, id);
      if (deviceConnectTipsPairMsg == null) {
        break missingId;
      }

      id = R.id.device_connect_tips_pair_title;
      TextView deviceConnectTipsPairTitle = ViewBindings.findChildViewById(root, id);
      if (deviceConnectTipsPairTitle == null) {
        break missingId;
      }

      id = R.id.goto_setup;
      MaterialButton gotoSetup = ViewBindings.findChildViewById(root, id);
      if (gotoSetup == null) {
        break missingId;
      }

      // Groups are found like any other view because they are children of the ConstraintLayout
      // root.
      id = R.id.group_step_1;
      Group groupStep1 = ViewBindings.findChildViewById(root, id);
      if (groupStep1 == null) {
        break missingId;
      }

      id = R.id.group_step_2;
      Group groupStep2 = ViewBindings.findChildViewById(root, id);
      if (groupStep2 == null) {
        break missingId;
      }

      id = R.id.next_step;
      MaterialButton nextStep = ViewBindings.findChildViewById(root, id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      // This is the last required ID. Reaching the return below means all twelve lookups
      // succeeded.
      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(root, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentConnectTipsDetailBinding((ConstraintLayout) root, connectAgain,
          gotoSetup, groupStep1, groupStep2, nextStep, toolbar, viewPager);
    }
    // Reached only by a break, so id names the lookup that returned null.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
