/*
 * Builds a typed holder for eleven views of the earphone settings layout plus its root. inflate
 * creates the tree from R.layout.activity_ear_phone_settings, checks fourteen children by id in a
 * fixed order, and passes the root with eleven of them to the constructor. The three dividers must
 * exist but are not kept. The first missing child stops inflation with a NullPointerException
 * naming it, so a returned binding always has every field filled.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ActivityEarPhoneSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View cardMask;

  @NonNull
  public final View cardMask2;

  @NonNull
  public final View cardMask3;

  @NonNull
  public final TextView earphoneNameTag;

  @NonNull
  public final TextView earphoneNameValue;

  @NonNull
  public final TextView earphonePromptVoice;

  @NonNull
  public final TextView earphonePromptVoiceName;

  @NonNull
  public final MaterialButton factoryReset;

  @NonNull
  public final TextView firmwareVersionTag;

  @NonNull
  public final CheckedTextView firmwareVersionValue;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Takes the eleven views plus the root in the same order as the fields and stores them without
   * run-time checks; several arguments share a type, so swapping two TextViews or two masks
   * compiles but binds the wrong views.
   */
  public ActivityEarPhoneSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View cardMask, @NonNull View cardMask2, @NonNull View cardMask3,
      @NonNull TextView earphoneNameTag, @NonNull TextView earphoneNameValue,
      @NonNull TextView earphonePromptVoice, @NonNull TextView earphonePromptVoiceName,
      @NonNull MaterialButton factoryReset, @NonNull TextView firmwareVersionTag,
      @NonNull CheckedTextView firmwareVersionValue, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.cardMask = cardMask;
    this.cardMask2 = cardMask2;
    this.cardMask3 = cardMask3;
    this.earphoneNameTag = earphoneNameTag;
    this.earphoneNameValue = earphoneNameValue;
    this.earphonePromptVoice = earphonePromptVoice;
    this.earphonePromptVoiceName = earphonePromptVoiceName;
    this.factoryReset = factoryReset;
    this.firmwareVersionTag = firmwareVersionTag;
    this.firmwareVersionValue = firmwareVersionValue;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEarPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEarPhoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent only gives the root layout params for it; the manual attach below keeps
    // the returned view the root rather than the parent.
    View root = inflater.inflate(R.layout.activity_ear_phone_settings, parent, false);
    // A true flag needs a non-null parent, and the root is attached before any lookup, so a
    // missing child throws after the root is already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The three masks are looked up as plain View, so any view type with these ids passes.
      id = R.id.card_mask;
      View cardMask = ViewBindings.findChildViewById(root, id);
      if (cardMask == null) {
        break missingId;
      }

      id = R.id.card_mask2;
      View cardMask2 = ViewBindings.findChildViewById(root, id);
      if (cardMask2 == null) {
        break missingId;
      }

      id = R.id.card_mask3;
      View cardMask3 = ViewBindings.findChildViewById(root, id);
      if (cardMask3 == null) {
        break missingId;
      }

      // divider_1 to divider_3 are required only as presence checks; removing one from the layout
      // makes inflate throw although no field keeps them.
      id = R.id.divider_1;
      View divider1 = ViewBindings.findChildViewById(root, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider_2;
      View divider2 = ViewBindings.findChildViewById(root, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider_3;
      View divider3 = ViewBindings.findChildViewById(root, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.earphone_name_tag;
      TextView earphoneNameTag = (TextView) ViewBindings.findChildViewById(root, id);
      if (earphoneNameTag == null) {
        break missingId;
      }

      id = R.id.earphone_name_value;
      TextView earphoneNameValue = (TextView) ViewBindings.findChildViewById(root, id);
      if (earphoneNameValue == null) {
        break missingId;
      }

      id = R.id.earphone_prompt_voice;
      TextView earphonePromptVoice = (TextView) ViewBindings.findChildViewById(root, id);
      if (earphonePromptVoice == null) {
        break missingId;
      }

      id = R.id.earphone_prompt_voice_name;
      TextView earphonePromptVoiceName = (TextView) ViewBindings.findChildViewById(root, id);
      if (earphonePromptVoiceName == null) {
        break missingId;
      }

      id = R.id.factory_reset;
      MaterialButton factoryReset = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (factoryReset == null) {
        break missingId;
      }

      id = R.id.firmware_version_tag;
      TextView firmwareVersionTag = (TextView) ViewBindings.findChildViewById(root, id);
      if (firmwareVersionTag == null) {
        break missingId;
      }

      id = R.id.firmware_version_value;
      // firmware_version_value must be a CheckedTextView or a subclass, unlike the plain TextView
      // tag above it, or the cast throws ClassCastException.
      CheckedTextView firmwareVersionValue = (CheckedTextView) ViewBindings.findChildViewById(root, id);
      if (firmwareVersionValue == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      // Arguments follow the constructor's order; the three masks and the four earphone text views
      // are passed as same-typed runs, so their positions decide which field each lands in.
      return new ActivityEarPhoneSettingsBinding((ConstraintLayout) root, cardMask, cardMask2,
          cardMask3, earphoneNameTag, earphoneNameValue, earphonePromptVoice,
          earphonePromptVoiceName, factoryReset, firmwareVersionTag, firmwareVersionValue, toolbar);
    }
    // For example, a missing divider gives "Missing required view with ID:
    // com.calvovel.ows:id/divider_2".
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
