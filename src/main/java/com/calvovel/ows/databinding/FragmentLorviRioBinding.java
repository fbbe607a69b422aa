/*
 * Binds the layout loaded from R.layout.fragment_ear_protect to typed references for usage time,
 * reminder switches and the health graph with its no-data text. inflate checks twenty ids in a
 * fixed order and stops at the first one not found, throwing with its resource name. Only when all
 * twenty are present does it build the binding. Nine views plus the FrameLayout root are kept as
 * public final fields; the other eleven ids are checked only so that a layout missing them fails
 * at once.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomHealthLineView;
import com.calvovel.ows.custom.CustomSwitch;

import androidx.viewbinding.ViewBinding;

public final class FragmentLorviRioBinding implements ViewBinding {

  /**
   * Returned by getRoot; the cast in inflate requires the layout's top element to be a
   * FrameLayout.
   */
  public final FrameLayout rootView;

  public final CheckedTextView curUseTimeValue;

  public final CustomSwitch disinfectRemindSwitch;

  /**
   * Bound from the id ear_protect_remind_enable_notice, and the next field from
   * ear_protect_remind_switch. Field names and layout ids differ, so renaming an id means editing
   * the lookup, not the field.
   */
  public final TextView lorviRioRemindEnableNotice;

  public final SwitchCompat lorviRioRemindSwitch;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing it
   * shows or hides several views together.
   */
  public final Group enabledGroup;

  public final CustomHealthLineView healthLineGraph;

  public final TextView healthLineNoData;

  public final CustomSwitch longTermUseRemindSwitch;

  public final CustomSwitch switchSelf;

  public FragmentLorviRioBinding(FrameLayout rootView, CheckedTextView curUseTimeValue,
      CustomSwitch disinfectRemindSwitch, TextView lorviRioRemindEnableNotice,
      SwitchCompat lorviRioRemindSwitch, Group enabledGroup,
      CustomHealthLineView healthLineGraph, TextView healthLineNoData,
      CustomSwitch longTermUseRemindSwitch, CustomSwitch switchSelf) {
    this.rootView = rootView;
    this.curUseTimeValue = curUseTimeValue;
    this.disinfectRemindSwitch = disinfectRemindSwitch;
    this.lorviRioRemindEnableNotice = lorviRioRemindEnableNotice;
    this.lorviRioRemindSwitch = lorviRioRemindSwitch;
    this.enabledGroup = enabledGroup;
    this.healthLineGraph = healthLineGraph;
    this.healthLineNoData = healthLineNoData;
    this.longTermUseRemindSwitch = longTermUseRemindSwitch;
    this.switchSelf = switchSelf;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no container: no parent layout params are applied and the root is left detached.
   */
  public static FragmentLorviRioBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentLorviRioBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here so the parent only provides layout params; when attachToParent is true
    // the view is added next, which needs a non-null parent.
    View rootView = inflater.inflate(R.layout.fragment_ear_protect, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The first absent id ends the block. For example, if the tag and unit are found but
      // cur_use_time_value is not, id holds cur_use_time_value and the exception names it.
      id = R.id.cur_use_time_tag;
      TextView curUseTimeTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (curUseTimeTag == null) {
        break missingId;
      }

      id = R.id.cur_use_time_unit;
      TextView curUseTimeUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (curUseTimeUnit == null) {
        break missingId;
      }

      id = R.id.cur_use_time_value;
      // If a view with this id has another type, the cast throws ClassCastException before the
      // null check is reached.
      CheckedTextView curUseTimeValue = (CheckedTextView) ViewBindings.findChildViewById(rootView, id);
      if (curUseTimeValue == null) {
        break missingId;
      }

      id = R.id.disinfect_remind_switch;
      CustomSwitch disinfectRemindSwitch = (CustomSwitch) ViewBindings.findChildViewById(rootView, id);
      if (disinfectRemindSwitch == null) {
        break missingId;
      }

      // The five dividers are tested only for presence, so there is no cast and no local.
      id = R.id.divider_1;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.divider_2;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.divider_3;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.divider_4;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.divider_5;
      if (ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // The preview image is required but not stored; the same holds for the barrier, description
      // and tag further down.
      id = R.id.ear_protect_preview;
      ImageView lorviRioPreview = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (lorviRioPreview == null) {
        break missingId;
      }

      id = R.id.ear_protect_remind_enable_notice;
      TextView lorviRioRemindEnableNotice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lorviRioRemindEnableNotice == null) {
        break missingId;
      }

      id = R.id.ear_protect_remind_switch;
      SwitchCompat lorviRioRemindSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (lorviRioRemindSwitch == null) {
        break missingId;
      }

      id = R.id.enabled_group;
      Group enabledGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (enabledGroup == null) {
        break missingId;
      }

      id = R.id.health_line_barrier;
      Barrier healthLineBarrier = (Barrier) ViewBindings.findChildViewById(rootView, id);
      if (healthLineBarrier == null) {
        break missingId;
      }

      id = R.id.health_line_desc;
      TextView healthLineDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (healthLineDesc == null) {
        break missingId;
      }

      id = R.id.health_line_graph;
      CustomHealthLineView healthLineGraph = (CustomHealthLineView) ViewBindings.findChildViewById(rootView, id);
      if (healthLineGraph == null) {
        break missingId;
      }

      id = R.id.health_line_no_data;
      TextView healthLineNoData = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (healthLineNoData == null) {
        break missingId;
      }

      id = R.id.health_line_tag;
      TextView healthLineTag = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (healthLineTag == null) {
        break missingId;
      }

      id = R.id.long_term_use_remind_switch;
      CustomSwitch longTermUseRemindSwitch = (CustomSwitch) ViewBindings.findChildViewById(rootView, id);
      if (longTermUseRemindSwitch == null) {
        break missingId;
      }

      id = R.id.switch_self;
      CustomSwitch switchSelf = (CustomSwitch) ViewBindings.findChildViewById(rootView, id);
      if (switchSelf == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new FragmentLorviRioBinding((FrameLayout) rootView, curUseTimeValue,
          disinfectRemindSwitch, lorviRioRemindEnableNotice, lorviRioRemindSwitch,
          enabledGroup, healthLineGraph, healthLineNoData, longTermUseRemindSwitch, switchSelf);
    }
    // getResourceName gives the full package:type/entry name of the id that failed, so the message
    // points to the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
