/*
 * Inflates the connect-tips product selection layout and keeps its ConstraintLayout root, the
 * retry and tips MaterialButtons, two CustomProductView widgets and a MaterialToolbar. All five
 * lookups in the three-argument inflate are stored, and none is a presence-only check. The first
 * absent view stops construction with a NullPointerException carrying its resource name.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomProductView;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

public final class FragmentConnectTipsSelectProductBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton connectRetry;

  @NonNull
  public final MaterialButton connectTips;

  /**
   * aircommProduct is bound to product_aircomm and airflowProduct to product_airflow. The field
   * names reverse the word order of the IDs.
   */
  @NonNull
  public final CustomProductView aircommProduct;

  @NonNull
  public final CustomProductView airflowProduct;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Both CustomProductView parameters share a type, so the aircomm-then-airflow order is enforced
   * only by position.
   */
  public FragmentConnectTipsSelectProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton connectRetry, @NonNull MaterialButton connectTips,
      @NonNull CustomProductView aircommProduct, @NonNull CustomProductView airflowProduct,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.connectRetry = connectRetry;
    this.connectTips = connectTips;
    this.aircommProduct = aircommProduct;
    this.airflowProduct = airflowProduct;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectTipsSelectProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument call with a null parent and false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectTipsSelectProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_connect_tips_select_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.connect_retry;
      MaterialButton connectRetry = ViewBindings.findChildViewById(root, id);
      if (connectRetry == null) {
        break missingId;
      }

      id = R.id.connect_tips;
      MaterialButton connectTips = ViewBindings.findChildViewById(root, id);
      if (connectTips == null) {
        break missingId;
      }

      // product_aircomm is checked before product_airflow, so if both are missing the message
      // names product_aircomm.
      id = R.id.product_aircomm;
      CustomProductView aircommProduct = ViewBindings.findChildViewById(root, id);
      if (aircommProduct == null) {
        break missingId;
      }

      id = R.id.product_airflow;
      CustomProductView airflowProduct = ViewBindings.findChildViewById(root, id);
      if (airflowProduct == null) {
        break missingId;
      }

      // Another layout may use the same toolbar ID. This lookup searches only the root inflated
      // here.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new FragmentConnectTipsSelectProductBinding((ConstraintLayout) root, connectRetry,
          connectTips, aircommProduct, airflowProduct, toolbar);
    }
    // The exception text is the literal prefix followed by the full resource name of the failed
    // ID.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
