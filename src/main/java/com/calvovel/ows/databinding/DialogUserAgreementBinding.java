/*
 * Inflates the user agreement dialog and keeps its root, the agree and disagree MaterialButtons
 * and the message TextView. The three-argument inflate requires dialog_agree, dialog_disagree,
 * dialog_message and dialog_title in that order and throws on the first one absent. getRoot
 * returns the same root each time.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class DialogUserAgreementBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton agreeButton;

  @NonNull
  public final MaterialButton disagreeButton;

  @NonNull
  public final TextView message;

  public DialogUserAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton agreeButton, @NonNull MaterialButton disagreeButton,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.disagreeButton = disagreeButton;
    this.message = message;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, so the caller must place it in a container or window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_user_agreement, parent, false);
    // A true flag with a null parent fails at addView. Inflation itself accepts a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.dialog_agree;
      MaterialButton agreeButton = ViewBindings.findChildViewById(root, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.dialog_disagree;
      MaterialButton disagreeButton = ViewBindings.findChildViewById(root, id);
      if (disagreeButton == null) {
        break missingId;
      }

      id = R.id.dialog_message;
      TextView message = ViewBindings.findChildViewById(root, id);
      if (message == null) {
        break missingId;
      }

      // The title must exist but is not stored in a field, so callers cannot reach it through this
      // binding.
      id = R.id.dialog_title;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      // Argument order must match the constructor: agree, disagree, message. The two buttons share
      // a type, so swapping them would still compile.
      return new DialogUserAgreementBinding((ConstraintLayout) root, agreeButton,
          disagreeButton, message);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
