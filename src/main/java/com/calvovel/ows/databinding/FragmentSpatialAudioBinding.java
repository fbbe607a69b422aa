/*
 * Binds the spatial audio layout to typed references for its mode selector, explanation and tips
 * text, the high-volume switch and group, and two mask views. inflate checks seventeen ids in
 * order and throws with the resource name of the first one missing. Otherwise it returns a binding
 * holding eight of those views plus the NestedScrollView root. The remaining nine ids, including
 * the dividers, guideline and card, only have to exist.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomSpatialAudioModeSelector;

import androidx.viewbinding.ViewBinding;

public final class FragmentSpatialAudioBinding implements ViewBinding {

  public final NestedScrollView rootView;

  /**
   * Typed as plain View because its lookup applies no cast, so any view type with this id is
   * accepted; modeSelectorMask works the same way.
   */
  public final View calibrationMask;

  public final TextView calibrationTag;

  public final SwitchCompat highVolume;

  public final Group highVolumeGroup;

  public final TextView modeExplain;

  public final CustomSpatialAudioModeSelector modeSelector;

  public final View modeSelectorMask;

  public final TextView modeTips;

  public FragmentSpatialAudioBinding(NestedScrollView rootView, View calibrationMask,
      TextView calibrationTag, SwitchCompat highVolume, Group highVolumeGroup,
      TextView modeExplain, CustomSpatialAudioModeSelector modeSelector, View modeSelectorMask,
      TextView modeTips) {
    this.rootView = rootView;
    this.calibrationMask = calibrationMask;
    this.calibrationTag = calibrationTag;
    this.highVolume = highVolume;
    this.highVolumeGroup = highVolumeGroup;
    this.modeExplain = modeExplain;
    this.modeSelector = modeSelector;
    this.modeSelectorMask = modeSelectorMask;
    this.modeTips = modeTips;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no container: the root is created without parent layout params and stays
   * detached.
   */
  public static FragmentSpatialAudioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSpatialAudioBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, only supplies layout params here; attachToParent true adds the root next
    // and then needs a non-null parent.
    View rootView = inflater.inflate(R.layout.fragment_spatial_audio, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // Order decides which id is reported. If calibration_desc is found but calibration_mask is
      // not, id holds calibration_mask when the block is left.
      id = R.id.calibration_desc;
      TextView calibrationDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (calibrationDesc == null) {
        break missingId;
      }

      id = R.id.calibration_mask;
      View calibrationMask = ViewBindings.findChildViewById(rootView, id);
      if (calibrationMask == null) {
        break missingId;
      }

      id = R.id.calibration_tag;
      TextView calibrationTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (calibrationTag == null) {
        break missingId;
      }

      // The guideline is required for the layout to inflate but is not exposed.
      id = R.id.center_guideline;
      Guideline centerGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.divider;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.divider_1;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.divider_2;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // The id ear_protect_remind_switch is cast to TextView, held in a local named
      // lorviRioRemindSwitch, and checked but not stored.
      id = R.id.ear_protect_remind_switch;
      TextView lorviRioRemindSwitch = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lorviRioRemindSwitch == null) {
        break missingId;
      }

      id = R.id.high_volume;
      SwitchCompat highVolume = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (highVolume == null) {
        break missingId;
      }

      id = R.id.high_volume_card;
      CardView highVolumeCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (highVolumeCard == null) {
        break missingId;
      }

      id = R.id.high_volume_desc;
      TextView highVolumeDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (highVolumeDesc == null) {
        break missingId;
      }

      id = R.id.high_volume_group;
      Group highVolumeGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (highVolumeGroup == null) {
        break missingId;
      }

      id = R.id.high_volume_icon;
      ImageView highVolumeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (highVolumeIcon == null) {
        break missingId;
      }

      id = R.id.mode_explain;
      TextView modeExplain = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (modeExplain == null) {
        break missingId;
      }

      // A view under this id of any other class throws ClassCastException here.
      id = R.id.mode_selector;
      CustomSpatialAudioModeSelector modeSelector =
          (CustomSpatialAudioModeSelector) ViewBindings.findChildViewById(rootView, id);
      if (modeSelector == null) {
        break missingId;
      }

      id = R.id.mode_selector_mask;
      View modeSelectorMask = ViewBindings.findChildViewById(rootView, id);
      if (modeSelectorMask == null) {
        break missingId;
      }

      id = R.id.mode_tips;
      TextView modeTips = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (modeTips == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // NestedScrollView.
      return new FragmentSpatialAudioBinding((NestedScrollView) rootView, calibrationMask,
          calibrationTag, highVolume, highVolumeGroup, modeExplain, modeSelector, modeSelectorMask,
          modeTips);
    }
    // Only reached by a break, with id naming the first missing view in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
