/*
 * Connects a connection-history list item layout to its single CheckedTextView. inflate builds the
 * item, optionally attaches it to the parent, and returns the binding only when text_view is
 * found, throwing with its resource name otherwise.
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

public final class ItemConnectHistoryBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final CheckedTextView textView;

  public ItemConnectHistoryBinding(ConstraintLayout rootView, CheckedTextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the item the parent's layout
    // parameters. A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_connect_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    // With one required view there is no labeled block; the id is used directly both for the
    // lookup and for the error message.
    CheckedTextView textView = (CheckedTextView) ViewBindings.findChildViewById(root, R.id.text_view);
    if (textView == null) {
      String missingId = root.getResources().getResourceName(R.id.text_view);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The item's root element must be a ConstraintLayout, or this cast throws.
    return new ItemConnectHistoryBinding((ConstraintLayout) root, textView);
  }
}
