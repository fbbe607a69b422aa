/*
 * Builds a typed holder for the custom audio-effect screen, which pairs a CustomEqualizerView with
 * a name editor. inflate creates the tree from R.layout.activity_audio_effect_custom, checks eight
 * children by id in order, and passes the root with five of them to the constructor. The card, the
 * name tag and the tips text must exist but are not kept. A missing child stops inflation with a
 * NullPointerException naming the first id that failed.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomEqualizerView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class ActivityAudioEffectCustomBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomEqualizerView customEqualizerView;

  @NonNull
  public final ImageView effectNameClear;

  @NonNull
  public final EditText effectNameEdit;

  @NonNull
  public final MaterialButton effectNameSave;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Stores the views as given; nothing checks them at run time, so inflate is the path that
   * guarantees they are present and from one tree.
   */
  public ActivityAudioEffectCustomBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomEqualizerView customEqualizerView, @NonNull ImageView effectNameClear,
      @NonNull EditText effectNameEdit, @NonNull MaterialButton effectNameSave,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.customEqualizerView = customEqualizerView;
    this.effectNameClear = effectNameClear;
    this.effectNameEdit = effectNameEdit;
    this.effectNameSave = effectNameSave;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioEffectCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioEffectCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent sets up the root's layout params for it without attaching; the manual
    // addView below keeps the return value the root.
    View root = inflater.inflate(R.layout.activity_audio_effect_custom, parent, false);
    // With the flag true a null parent throws from addView, and since attaching comes first a
    // later missing child leaves the root inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // card_view is required only as a presence check; if the layout drops it, inflate throws
      // even though no field uses it.
      id = R.id.card_view;
      CardView cardView = (CardView) ViewBindings.findChildViewById(root, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.custom_equalizer_view;
      // The cast needs the layout element to be this app's CustomEqualizerView class or a subclass
      // of it; any other view type throws ClassCastException.
      CustomEqualizerView customEqualizerView = (CustomEqualizerView) ViewBindings.findChildViewById(root, id);
      if (customEqualizerView == null) {
        break missingId;
      }

      id = R.id.effect_name_clear;
      ImageView effectNameClear = (ImageView) ViewBindings.findChildViewById(root, id);
      if (effectNameClear == null) {
        break missingId;
      }

      id = R.id.effect_name_edit;
      EditText effectNameEdit = (EditText) ViewBindings.findChildViewById(root, id);
      if (effectNameEdit == null) {
        break missingId;
      }

      id = R.id.effect_name_save;
      MaterialButton effectNameSave = (MaterialButton) ViewBindings.findChildViewById(root, id);
      if (effectNameSave == null) {
        break missingId;
      }

      // effect_name_tag and effect_name_tips are checked like the card and then dropped.
      id = R.id.effect_name_tag;
      TextView effectNameTag = (TextView) ViewBindings.findChildViewById(root, id);
      if (effectNameTag == null) {
        break missingId;
      }

      id = R.id.effect_name_tips;
      TextView effectNameTips = (TextView) ViewBindings.findChildViewById(root, id);
      if (effectNameTips == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAudioEffectCustomBinding((ConstraintLayout) root,
          customEqualizerView, effectNameClear, effectNameEdit, effectNameSave, toolbar);
    }
    // For example, a missing save button gives "Missing required view with ID:
    // com.calvovel.ows:id/effect_name_save".
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
