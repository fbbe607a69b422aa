/*
 * Inflates the edit-name dialog layout and returns an object that holds its ConstraintLayout root,
 * the agree and disagree MaterialButtons and the EditText. Callers use either inflate overload and
 * then getRoot to get the view to display. The three-argument overload requires five IDs in a
 * fixed order. If any lookup comes back null, it throws a NullPointerException that names that ID,
 * so a binding returned from inflate never has a missing view.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class DialogEditEarphoneNameBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton agreeButton;

  @NonNull
  public final MaterialButton disagreeButton;

  @NonNull
  public final EditText editor;

  public DialogEditEarphoneNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton agreeButton, @NonNull MaterialButton disagreeButton,
      @NonNull EditText editor) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.disagreeButton = disagreeButton;
    this.editor = editor;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditEarphoneNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without layout parameters from any
    // container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditEarphoneNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets the parent supply layout parameters,
    // while the attachToParent check below decides attachment. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.dialog_edit_earphone_name, parent, false);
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

      id = R.id.dialog_editor;
      EditText editor = ViewBindings.findChildViewById(root, id);
      if (editor == null) {
        break missingId;
      }

      // The message and title views are looked up only to require that they exist. Neither is
      // kept, yet removing either from the layout makes inflate throw.
      id = R.id.dialog_message;
      TextView message = ViewBindings.findChildViewById(root, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView title = ViewBindings.findChildViewById(root, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's outermost element to be a ConstraintLayout.
      return new DialogEditEarphoneNameBinding((ConstraintLayout) root, agreeButton,
          disagreeButton, editor);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example,
    // with dialog_agree present and dialog_disagree absent, the message names dialog_disagree.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
