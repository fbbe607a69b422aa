/*
 * Binds the music-mode touch action layout to typed references for its tap selectors, long-press
 * texts, reset text and card mask. inflate looks up thirteen ids in a fixed order and stops at the
 * first missing one, throwing with its resource name. If all are present it returns a binding of
 * nine views plus the ConstraintLayout root. The remaining four ids are checked but not stored.
 * The ids and fields match the call-mode binding; only the layout inflated differs.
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
import com.calvovel.ows.custom.CustomSelectorView;

import androidx.viewbinding.ViewBinding;

public final class FragmentTouchActionModeMusicBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  /**
   * Held as plain View because no cast is applied to its lookup, so the layout may use any view
   * class for card_mask.
   */
  public final View cardMask;

  /**
   * Selector fields map one to one onto the *_action_selector ids; if the view under such an id is
   * not a CustomSelectorView, inflate throws ClassCastException.
   */
  public final CustomSelectorView doubleTapActionSelector;

  public final TextView longPressAction;

  public final TextView longPressTag;

  public final CustomSelectorView longpressTapActionSelector;

  public final TextView longpressTapTag;

  public final TextView resetToDefault;

  public final CustomSelectorView singleTapActionSelector;

  public final CustomSelectorView tripleTapActionSelector;

  public FragmentTouchActionModeMusicBinding(ConstraintLayout rootView, View cardMask,
      CustomSelectorView doubleTapActionSelector, TextView longPressAction, TextView longPressTag,
      CustomSelectorView longpressTapActionSelector, TextView longpressTapTag,
      TextView resetToDefault, CustomSelectorView singleTapActionSelector,
      CustomSelectorView tripleTapActionSelector) {
    this.rootView = rootView;
    this.cardMask = cardMask;
    this.doubleTapActionSelector = doubleTapActionSelector;
    this.longPressAction = longPressAction;
    this.longPressTag = longPressTag;
    this.longpressTapActionSelector = longpressTapActionSelector;
    this.longpressTapTag = longpressTapTag;
    this.resetToDefault = resetToDefault;
    this.singleTapActionSelector = singleTapActionSelector;
    this.tripleTapActionSelector = tripleTapActionSelector;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no container: no parent layout params are applied and the root is not attached.
   */
  public static FragmentTouchActionModeMusicBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentTouchActionModeMusicBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attach is false so the parent only contributes layout params; a true attachToParent then
    // calls parent.addView, which needs a non-null parent.
    View rootView = inflater.inflate(R.layout.fragment_touch_action_mode_music, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Lookups are ordered, and the first null ends the block. For example, if card_mask is
      // missing, id stays card_mask and no later id is tried.
      id = R.id.card_mask;
      View cardMask = ViewBindings.findChildViewById(rootView, id);
      if (cardMask == null) {
        break missingId;
      }

      id = R.id.double_tap_action_selector;
      CustomSelectorView doubleTapActionSelector = (CustomSelectorView) ViewBindings.findChildViewById(rootView, id);
      if (doubleTapActionSelector == null) {
        break missingId;
      }

      // Required but not kept; the other tags and touch_mode_preview are treated the same way.
      id = R.id.double_tap_tag;
      TextView doubleTapTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (doubleTapTag == null) {
        break missingId;
      }

      id = R.id.long_press_action;
      TextView longPressAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (longPressAction == null) {
        break missingId;
      }

      id = R.id.long_press_tag;
      TextView longPressTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (longPressTag == null) {
        break missingId;
      }

      id = R.id.longpress_tap_action_selector;
      CustomSelectorView longpressTapActionSelector = (CustomSelectorView) ViewBindings.findChildViewById(rootView, id);
      if (longpressTapActionSelector == null) {
        break missingId;
      }

      id = R.id.longpress_tap_tag;
      TextView longpressTapTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (longpressTapTag == null) {
        break missingId;
      }

      id = R.id.reset_to_default;
      TextView resetToDefault = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (resetToDefault == null) {
        break missingId;
      }

      id = R.id.single_tap_action_selector;
      CustomSelectorView singleTapActionSelector = (CustomSelectorView) ViewBindings.findChildViewById(rootView, id);
      if (singleTapActionSelector == null) {
        break missingId;
      }

      id = R.id.single_tap_tag;
      TextView singleTapTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (singleTapTag == null) {
        break missingId;
      }

      id = R.id.touch_mode_preview;
      ImageView touchModePreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (touchModePreview == null) {
        break missingId;
      }

      id = R.id.triple_tap_action_selector;
      CustomSelectorView tripleTapActionSelector = (CustomSelectorView) ViewBindings.findChildViewById(rootView, id);
      if (tripleTapActionSelector == null) {
        break missingId;
      }

      id = R.id.triple_tap_tag;
      TextView tripleTapTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tripleTapTag == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top element is a
      // ConstraintLayout.
      return new FragmentTouchActionModeMusicBinding((ConstraintLayout) rootView, cardMask,
          doubleTapActionSelector, longPressAction, longPressTag, longpressTapActionSelector,
          longpressTapTag, resetToDefault, singleTapActionSelector, tripleTapActionSelector);
    }
    // Reached only via break; the id left in place is turned into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
