/*
 * Turns the about-screen layout into a typed holder of its views. inflate builds the tree from
 * R.layout.activity_about_calvovel, looks up ten children by id, and hands the root plus five of
 * them to the constructor; the rest are only checked. If any lookup fails, inflate throws a
 * NullPointerException naming the first missing id, so a caller gets either a fully filled binding
 * or none. getRoot returns the same ConstraintLayout that inflate cast from the tree.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of R.layout.activity_about_calvovel that callers use. Every field is set once in
 * the constructor and is never null.
 */
public final class ActivityAboutCalvovelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView calvovelStories;

  @NonNull
  public final TextView feedback;

  @NonNull
  public final TextView officialWebsite;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final MaterialToolbar toolbar;

  public ActivityAboutCalvovelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView calvovelStories, @NonNull TextView feedback, @NonNull TextView officialWebsite,
      @NonNull ImageView qrCode, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.calvovelStories = calvovelStories;
    this.feedback = feedback;
    this.officialWebsite = officialWebsite;
    this.qrCode = qrCode;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutCalvovelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root is neither attached nor given layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutCalvovelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so the root gets layout params built for that
    // container; attaching is done by hand below, which keeps the returned view the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_about_calvovel, parent, false);
    // A true flag with a null parent throws a NullPointerException from addView; the root is
    // attached before any child check, so a later missing child throws with the root already added
    // to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The contact views, icon_about_calvovel, img_contact_us and tag_contact_us are required even
      // though no field keeps them. Removing any of them from the layout makes inflate throw.
      id = R.id.contact_ways_email;
      TextView contactWaysEmail = (TextView) ViewBindings.findChildViewById(root, id);
      if (contactWaysEmail == null) {
        break missingId;
      }

      id = R.id.contact_ways_phone_number;
      TextView contactWaysPhoneNumber = (TextView) ViewBindings.findChildViewById(root, id);
      if (contactWaysPhoneNumber == null) {
        break missingId;
      }

      id = R.id.calvovel_stories;
      TextView calvovelStories = (TextView) ViewBindings.findChildViewById(root, id);
      if (calvovelStories == null) {
        break missingId;
      }

      id = R.id.feedback;
      TextView feedback = (TextView) ViewBindings.findChildViewById(root, id);
      if (feedback == null) {
        break missingId;
      }

      id = R.id.icon_about_calvovel;
      ImageView iconAboutCalvovel = (ImageView) ViewBindings.findChildViewById(root, id);
      if (iconAboutCalvovel == null) {
        break missingId;
      }

      id = R.id.img_contact_us;
      ImageView imgContactUs = (ImageView) ViewBindings.findChildViewById(root, id);
      if (imgContactUs == null) {
        break missingId;
      }

      id = R.id.official_website;
      TextView officialWebsite = (TextView) ViewBindings.findChildViewById(root, id);
      if (officialWebsite == null) {
        break missingId;
      }

      id = R.id.qr_code;
      ImageView qrCode = (ImageView) ViewBindings.findChildViewById(root, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.tag_contact_us;
      TextView tagContactUs = (TextView) ViewBindings.findChildViewById(root, id);
      if (tagContactUs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout, or a
      // ClassCastException is thrown here.
      return new ActivityAboutCalvovelBinding((ConstraintLayout) root, calvovelStories, feedback,
          officialWebsite, qrCode, toolbar);
    }
    // For example, a missing toolbar gives "Missing required view with ID:
    // com.calvovel.ows:id/toolbar".
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
