/*
 * Builds a holder for the connection-tips screen that keeps only its ConstraintLayout root;
 * inflate still requires a fragment container child and throws a NullPointerException naming its
 * id when it is absent.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityConnectTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public ActivityConnectTipsBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connect_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // id stays set to the id being looked up, so the throw below can name the child that failed.
    int id;
    missingId: {
      // The container is checked for presence and its type only; the binding does not keep it.
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(root, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Succeeds only when the layout root is a ConstraintLayout.
      return new ActivityConnectTipsBinding((ConstraintLayout) root);
    }
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
