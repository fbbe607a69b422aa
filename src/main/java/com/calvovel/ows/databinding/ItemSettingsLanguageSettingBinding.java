package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.z0_2;

import com.calvovel.ows.R;

import n1.a_2;

/**
 * Row binding for item_settings_language_setting, with one required CheckedTextView and a
 * ConstraintLayout root.
 */
public final class ItemSettingsLanguageSettingBinding implements a_2 {
  public final ConstraintLayout rootView;

  public final CheckedTextView textView;

  public ItemSettingsLanguageSettingBinding(ConstraintLayout rootView, CheckedTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  public View a() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here, so addView below is the only attach. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_settings_language_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    CheckedTextView textView = (CheckedTextView) z0_2.s(root, R.id.text_view);
    // A null lookup throws with the resource name of text_view.
    if (textView == null) {
      String missingId = root.getResources().getResourceName(R.id.text_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ItemSettingsLanguageSettingBinding((ConstraintLayout) root, textView);
  }
}
