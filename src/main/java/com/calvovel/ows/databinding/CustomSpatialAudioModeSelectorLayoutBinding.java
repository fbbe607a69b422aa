/*
 * Inflates custom_spatial_audio_mode_selector_layout and binds the mode_items TabLayout and the
 * mode_preview image. inflate requires mode_card, mode_items and mode_preview in that order.
 * mode_card must exist for the binding to be built but is not stored. A missing view raises a
 * NullPointerException naming it, and getRoot returns the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.google.android.material.tabs.TabLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for custom_spatial_audio_mode_selector_layout: the mode_items TabLayout and the
 * mode_preview image.
 */
public final class CustomSpatialAudioModeSelectorLayoutBinding implements ViewBinding {
    public final ConstraintLayout a;

    public final TabLayout modeItems;

    /**
     * Holds the view found under R.id.mode_preview.
     */
    public final ImageView c;

    public CustomSpatialAudioModeSelectorLayoutBinding(ConstraintLayout constraintLayout, TabLayout tabLayout, ImageView imageView) {
        this.a = constraintLayout;
        this.modeItems = tabLayout;
        this.c = imageView;
    }

    public static CustomSpatialAudioModeSelectorLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates against viewGroup for layout params, attaching only if z is true.
     */
    public static CustomSpatialAudioModeSelectorLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.custom_spatial_audio_mode_selector_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // The CardView lookup is only a presence check whose result is discarded, so a layout
        // without mode_card fails with that ID's resource name.
        int i = R.id.mode_card;
        if (((CardView) ViewBindings.findChildViewById(inflate, R.id.mode_card)) != null) {
            i = R.id.mode_items;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(inflate, R.id.mode_items);
            if (tabLayout != null) {
                i = R.id.mode_preview;
                // Reached only after mode_card and mode_items were found; if mode_preview is
                // absent, i is R.id.mode_preview at the throw.
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.mode_preview);
                if (imageView != null) {
                    return new CustomSpatialAudioModeSelectorLayoutBinding((ConstraintLayout) inflate, tabLayout, imageView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.a;
    }
}
