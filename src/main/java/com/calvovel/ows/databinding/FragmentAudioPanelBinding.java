/*
 * Inflates the audio panel fragment layout and gathers its FrameLayout root plus sixteen views:
 * the mode text and selector, three battery widgets, the playback buttons, two masks, the mode
 * description and tag, the earphone preview and the volume controls. The three-argument inflate
 * looks up twenty-two IDs in a fixed order, and six of them are checked only for presence and not
 * stored. Any null lookup stops construction with a NullPointerException naming that ID, so
 * inflate either returns a binding with all sixteen views or none.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomBatteryProgressBox;
import com.calvovel.ows.custom.CustomBatteryProgressLeft;
import com.calvovel.ows.custom.CustomBatteryProgressRight;
import com.calvovel.ows.custom.CustomSelectorView;

import androidx.viewbinding.ViewBinding;

public final class FragmentAudioPanelBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because inflate casts the layout's top element to this type, so the
   * layout must keep a FrameLayout root.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView customEdit;

  @NonNull
  public final TextView modeIndex;

  @NonNull
  public final CustomSelectorView modeSelector;

  @NonNull
  public final CustomBatteryProgressBox batteryBox;

  @NonNull
  public final CustomBatteryProgressLeft batteryLeft;

  @NonNull
  public final CustomBatteryProgressRight batteryRight;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final CheckedTextView playButton;

  @NonNull
  public final ImageButton previousButton;

  /**
   * cardMask and playControlMask are plain Views, so only View methods such as visibility and
   * click handling are available without a cast.
   */
  @NonNull
  public final View cardMask;

  @NonNull
  public final TextView currentModeDesc;

  @NonNull
  public final TextView currentModeTag;

  @NonNull
  public final ImageView earphonePreview;

  @NonNull
  public final View playControlMask;

  @NonNull
  public final CheckedTextView volumeLow;

  @NonNull
  public final AppCompatSeekBar volumeSeekBar;

  /**
   * Takes seventeen parameters in a fixed order. inflate passes them by position, so swapping two
   * of the same type, such as nextButton and previousButton, compiles but wires the wrong views.
   */
  public FragmentAudioPanelBinding(@NonNull FrameLayout rootView, @NonNull TextView customEdit,
      @NonNull TextView modeIndex, @NonNull CustomSelectorView modeSelector,
      @NonNull CustomBatteryProgressBox batteryBox, @NonNull CustomBatteryProgressLeft batteryLeft,
      @NonNull CustomBatteryProgressRight batteryRight, @NonNull ImageButton nextButton,
      @NonNull CheckedTextView playButton, @NonNull ImageButton previousButton,
      @NonNull View cardMask, @NonNull TextView currentModeDesc, @NonNull TextView currentModeTag,
      @NonNull ImageView earphonePreview, @NonNull View playControlMask,
      @NonNull CheckedTextView volumeLow, @NonNull AppCompatSeekBar volumeSeekBar) {
    this.rootView = rootView;
    this.customEdit = customEdit;
    this.modeIndex = modeIndex;
    this.modeSelector = modeSelector;
    this.batteryBox = batteryBox;
    this.batteryLeft = batteryLeft;
    this.batteryRight = batteryRight;
    this.nextButton = nextButton;
    this.playButton = playButton;
    this.previousButton = previousButton;
    this.cardMask = cardMask;
    this.currentModeDesc = currentModeDesc;
    this.currentModeTag = currentModeTag;
    this.earphonePreview = earphonePreview;
    this.playControlMask = playControlMask;
    this.volumeLow = volumeLow;
    this.volumeSeekBar = volumeSeekBar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, so the returned root has no layout
    // parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAudioPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies only layout parameters here. Attachment waits for the
    // attachToParent check.
    View root = inflater.inflate(R.layout.fragment_audio_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.audio_mode_custom_edit;
      TextView customEdit = ViewBindings.findChildViewById(root, id);
      if (customEdit == null) {
        break missingId;
      }

      id = R.id.audio_mode_index;
      TextView modeIndex = ViewBindings.findChildViewById(root, id);
      if (modeIndex == null) {
        break missingId;
      }

      id = R.id.audio_mode_selector;
      CustomSelectorView modeSelector = ViewBindings.findChildViewById(root, id);
      if (modeSelector == null) {
        break missingId;
      }

      // audio_mode_tag is required but not stored. The currentModeTag field comes from
      // current_mode_tag, a different ID.
      id = R.id.audio_mode_tag;
      TextView modeTag = ViewBindings.findChildViewById(root, id);
      if (modeTag == null) {
        break missingId;
      }

      id = R.id.battery_box;
      CustomBatteryProgressBox batteryBox = ViewBindings.findChildViewById(root, id);
      if (batteryBox == null) {
        break missingId;
      }

      id = R.id.battery_left;
      CustomBatteryProgressLeft batteryLeft = ViewBindings.findChildViewById(root, id);
      if (batteryLeft == null) {
        break missingId;
      }

      id = R.id.battery_right;
      CustomBatteryProgressRight batteryRight = ViewBindings.findChildViewById(root, id);
      if (batteryRight == null) {
        break missingId;
      }

      id = R.id.button_next;
      ImageButton nextButton = ViewBindings.findChildViewById(root, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.button_play;
      CheckedTextView playButton = ViewBindings.findChildViewById(root, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.button_previous;
      ImageButton previousButton = ViewBindings.findChildViewById(root, id);
      if (previousButton == null) {
        break missingId;
      }

      // card_audio_mode, card_indicator, card_play_control and card_view are presence checks only.
      // card_mask, which sits between them, is the one kept.
      id = R.id.card_audio_mode;
      CardView cardAudioMode = ViewBindings.findChildViewById(root, id);
      if (cardAudioMode == null) {
        break missingId;
      }

      id = R.id.card_indicator;
      View cardIndicator = ViewBindings.findChildViewById(root, id);
      if (cardIndicator == null) {
        break missingId;
      }

      id = R.id.card_mask;
      View cardMask = ViewBindings.findChildViewById(root, id);
      if (cardMask == null) {
        break missingId;
      }

      id = R.id.card_play_control;
      CardView cardPlayControl = ViewBindings.findChildViewById(root, id);
      if (cardPlayControl == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(root, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.current_mode_desc;
      TextView currentModeDesc = ViewBindings.findChildViewById(root, id);
      if (currentModeDesc == null) {
        break missingId;
      }

      id = R.id.current_mode_tag;
      TextView currentModeTag = ViewBindings.findChildViewById(root, id);
      if (currentModeTag == null) {
        break missingId;
      }

      id = R.id.earphone_preview;
      ImageView earphonePreview = ViewBindings.findChildViewById(root, id);
      if (earphonePreview == null) {
        break missingId;
      }

      id = R.id.play_control_mask;
      View playControlMask = ViewBindings.findChildViewById(root, id);
      if (playControlMask == null) {
        break missingId;
      }

      // volume_high is required but not stored. Only volume_low and the seek bar reach the
      // binding.
      id = R.id.volume_high;
      CheckedTextView volumeHigh = ViewBindings.findChildViewById(root, id);
      if (volumeHigh == null) {
        break missingId;
      }

      id = R.id.volume_low;
      CheckedTextView volumeLow = ViewBindings.findChildViewById(root, id);
      if (volumeLow == null) {
        break missingId;
      }

      // This is the last lookup. If it and an earlier one are both missing, the earlier ID is
      // reported.
      id = R.id.volume_seek_bar;
      AppCompatSeekBar volumeSeekBar = ViewBindings.findChildViewById(root, id);
      if (volumeSeekBar == null) {
        break missingId;
      }

      // Positional arguments must follow the constructor's order exactly. The six presence-only
      // views are not passed.
      return new FragmentAudioPanelBinding((FrameLayout) root, customEdit, modeIndex,
          modeSelector, batteryBox, batteryLeft, batteryRight, nextButton, playButton,
          previousButton, cardMask, currentModeDesc, currentModeTag, earphonePreview,
          playControlMask, volumeLow, volumeSeekBar);
    }
    // id holds whichever of the twenty-two IDs failed first. For example, when only the selector
    // view is absent, the message names audio_mode_selector.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
