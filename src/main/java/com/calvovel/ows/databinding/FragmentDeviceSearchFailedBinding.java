/*
 * Binds the device-search-failed layout to typed references that a screen can show and wire up.
 * The three-argument inflate creates the view tree and checks four ids in a fixed order. It throws
 * on the first id that is absent; otherwise it returns an instance holding the root and the two
 * buttons. The image and message views must exist but are not kept, so a layout without them fails
 * at inflate time rather than later.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class FragmentDeviceSearchFailedBinding implements ViewBinding {

  public final ConstraintLayout rootView;

  public final MaterialButton connectRetry;

  public final MaterialButton connectTips;

  public FragmentDeviceSearchFailedBinding(ConstraintLayout rootView,
      MaterialButton connectRetry, MaterialButton connectTips) {
    this.rootView = rootView;
    this.connectRetry = connectRetry;
    this.connectTips = connectTips;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no container: the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  public static FragmentDeviceSearchFailedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDeviceSearchFailedBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params only; attaching happens just below.
    // attachToParent true with a null parent throws from parent.addView.
    View rootView = inflater.inflate(R.layout.fragment_device_search_failed, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.connect_retry;
      MaterialButton connectRetry = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (connectRetry == null) {
        break missingId;
      }

      id = R.id.connect_tips;
      MaterialButton connectTips = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (connectTips == null) {
        break missingId;
      }

      id = R.id.no_result_img;
      ImageView noResultImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (noResultImg == null) {
        break missingId;
      }

      id = R.id.no_result_msg;
      TextView noResultMsg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noResultMsg == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new FragmentDeviceSearchFailedBinding((ConstraintLayout) rootView, connectRetry,
          connectTips);
    }
    // Reached only through a break, so id still holds the failed lookup. For example, if
    // connect_retry is found but connect_tips is not, the message names connect_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
