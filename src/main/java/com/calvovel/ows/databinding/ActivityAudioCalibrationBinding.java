/*
 * Builds a typed holder for the audio calibration screen. inflate creates the tree from
 * R.layout.activity_audio_calibration, checks six children by id in a fixed order, and passes the
 * root with four of them to the constructor; the description text and image are checked but not
 * kept. The first missing child ends inflation with a NullPointerException that names its id.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ActivityAudioCalibrationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton calibrationCancel;

  @NonNull
  public final MaterialButton calibrationStart;

  @NonNull
  public final View calibrationStartMask;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Keeps the views exactly as passed, with no run-time null check, so callers building it
   * directly must supply views from the same layout.
   */
  public ActivityAudioCalibrationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton calibrationCancel, @NonNull MaterialButton calibrationStart,
      @NonNull View calibrationStartMask, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.calibrationCancel = calibrationCancel;
    this.calibrationStart = calibrationStart;
    this.calibrationStartMask = calibrationStartMask;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; attaching happens by hand so the
    // inflater returns the root itself, not the parent.
    View root = inflater.inflate(R.layout.activity_audio_calibration, parent, false);
    // A true flag needs a non-null parent, and the root is added before the children are checked,
    // so a failed check leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.calibration_cancel;
      MaterialButton calibrationCancel = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (calibrationCancel == null) {
        break missingId;
      }

      // calibration_desc and calibration_img are required even though no field holds them;
      // dropping either from the layout makes inflate throw.
      id = R.id.calibration_desc;
      TextView calibrationDesc = (TextView) ViewBindings.findChildViewById(root, id);
      if (calibrationDesc == null) {
        break missingId;
      }

      id = R.id.calibration_img;
      ImageView calibrationImg = (ImageView) ViewBindings.findChildViewById(root, id);
      if (calibrationImg == null) {
        break missingId;
      }

      id = R.id.calibration_start;
      MaterialButton calibrationStart = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (calibrationStart == null) {
        break missingId;
      }

      id = R.id.calibration_start_mask;
      // The mask is looked up as a plain View, so any view type with this id passes this step.
      View calibrationStartMask = ViewBindings.findChildViewById(root, id);
      if (calibrationStartMask == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAudioCalibrationBinding((ConstraintLayout) root, calibrationCancel,
          calibrationStart, calibrationStartMask, toolbar);
    }
    // The message carries the full resource name, such as "com.calvovel.ows:id/calibration_start".
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
