/*
 * Connects a language-setting list item to its CheckedTextView. inflate builds the item, attaches
 * it to the parent if requested, and fails with the resource name of text_view when that view is
 * missing.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

public final class ItemSettingsLanguageSettingBinding implements ViewBinding {
  /**
   * The root is held under the name rootLayout rather than rootView, and getRoot returns it.
   */
  public final ConstraintLayout rootLayout;

  public final CheckedTextView textView;

  public ItemSettingsLanguageSettingBinding(ConstraintLayout rootLayout, CheckedTextView textView) {
    this.rootLayout = rootLayout;
    this.textView = textView;
  }

  @Override
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ItemSettingsLanguageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsLanguageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation keeps the returned root as the item root. attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.item_settings_language_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    // Single lookup, so the error path uses R.id.text_view directly instead of a tracked id
    // variable.
    CheckedTextView textView = (CheckedTextView) ViewBindings.findChildViewById(root, R.id.text_view);
    if (textView == null) {
      String missingId = root.getResources().getResourceName(R.id.text_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root element must be a ConstraintLayout or this cast throws.
    return new ItemSettingsLanguageSettingBinding((ConstraintLayout) root, textView);
  }
}
