/*
 * Inflates custom_equalizer_view_layout and binds five bands, each a CustomSeekBar paired with its
 * tag TextView. The three-argument inflate first requires cur_value, max_value and min_value. It
 * then requires each band's bar and tag from node_100hz through node_8khz: thirteen lookups in
 * all, each nested inside the previous success. The three value views must exist but are not
 * passed to the constructor, so the binding keeps only bars and tags. A missing view raises a
 * NullPointerException naming it; getRoot returns the ConstraintLayout root.
 */
package com.calvovel.ows.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomSeekBar;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for custom_equalizer_view_layout. Each band pairs a seek bar (node_xxx) with its tag
 * (node_xxx_tag).
 */
public final class CustomEqualizerViewLayoutBinding implements ViewBinding {
    public final ConstraintLayout a;

    /**
     * Seek bar found under R.id.node_100hz; its tag view is stored in c.
     */
    public final CustomSeekBar node100hzBar;

    /**
     * Holds the view found under R.id.node_100hz_tag, passed in as textView4 by inflate.
     */
    public final TextView c;

    public final CustomSeekBar node1khzBar;

    /**
     * Holds the view found under R.id.node_1khz_tag.
     */
    public final TextView e;

    public final CustomSeekBar node4khzBar;

    /**
     * Holds the view found under R.id.node_4khz_tag.
     */
    public final TextView g;

    public final CustomSeekBar node64hzBar;

    /**
     * Holds the view found under R.id.node_64hz_tag. This instance field is separate from the
     * local int i used in the static inflate.
     */
    public final TextView i;

    public final CustomSeekBar node8khzBar;

    /**
     * Holds the view found under R.id.node_8khz_tag.
     */
    public final TextView k;

    /**
     * Parameters alternate bar then tag in the order node_100hz, node_1khz, node_4khz, node_64hz,
     * node_8khz, which matches the lookup order. All tags share the TextView type, so a reordered
     * call still compiles but pairs bars with the wrong tags.
     */
    public CustomEqualizerViewLayoutBinding(ConstraintLayout constraintLayout, CustomSeekBar customSeekBar, TextView textView, CustomSeekBar customSeekBar2, TextView textView2, CustomSeekBar customSeekBar3, TextView textView3, CustomSeekBar customSeekBar4, TextView textView4, CustomSeekBar customSeekBar5, TextView textView5) {
        this.a = constraintLayout;
        this.node100hzBar = customSeekBar;
        this.c = textView;
        this.node1khzBar = customSeekBar2;
        this.e = textView2;
        this.node4khzBar = customSeekBar3;
        this.g = textView3;
        this.node64hzBar = customSeekBar4;
        this.i = textView4;
        this.node8khzBar = customSeekBar5;
        this.k = textView5;
    }

    public static CustomEqualizerViewLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CustomEqualizerViewLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.custom_equalizer_view_layout, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        // cur_value, max_value and min_value are checked first. If any is absent, inflate fails
        // before any band is looked up, even though these three are not kept in the binding.
        int i = R.id.cur_value;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.cur_value);
        if (textView != null) {
            i = R.id.max_value;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.max_value);
            if (textView2 != null) {
                i = R.id.min_value;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.min_value);
                if (textView3 != null) {
                    i = R.id.node_100hz;
                    CustomSeekBar customSeekBar = (CustomSeekBar) ViewBindings.findChildViewById(inflate, R.id.node_100hz);
                    if (customSeekBar != null) {
                        i = R.id.node_100hz_tag;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.node_100hz_tag);
                        if (textView4 != null) {
                            i = R.id.node_1khz;
                            CustomSeekBar customSeekBar2 = (CustomSeekBar) ViewBindings.findChildViewById(inflate, R.id.node_1khz);
                            if (customSeekBar2 != null) {
                                i = R.id.node_1khz_tag;
                                TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, R.id.node_1khz_tag);
                                if (textView5 != null) {
                                    i = R.id.node_4khz;
                                    CustomSeekBar customSeekBar3 = (CustomSeekBar) ViewBindings.findChildViewById(inflate, R.id.node_4khz);
                                    if (customSeekBar3 != null) {
                                        i = R.id.node_4khz_tag;
                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(inflate, R.id.node_4khz_tag);
                                        if (textView6 != null) {
                                            i = R.id.node_64hz;
                                            CustomSeekBar customSeekBar4 = (CustomSeekBar) ViewBindings.findChildViewById(inflate, R.id.node_64hz);
                                            if (customSeekBar4 != null) {
                                                i = R.id.node_64hz_tag;
                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(inflate, R.id.node_64hz_tag);
                                                if (textView7 != null) {
                                                    i = R.id.node_8khz;
                                                    CustomSeekBar customSeekBar5 = (CustomSeekBar) ViewBindings.findChildViewById(inflate, R.id.node_8khz);
                                                    if (customSeekBar5 != null) {
                                                        i = R.id.node_8khz_tag;
                                                        TextView textView8 = (TextView) ViewBindings.findChildViewById(inflate, R.id.node_8khz_tag);
                                                        if (textView8 != null) {
                                                            // Locals textView4 to textView8 are the tags, while
                                                            // textView to textView3 are the value views left
                                                            // out, so the tag arguments start at textView4.
                                                            return new CustomEqualizerViewLayoutBinding((ConstraintLayout) inflate, customSeekBar, textView4, customSeekBar2, textView5, customSeekBar3, textView6, customSeekBar4, textView7, customSeekBar5, textView8);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if everything up to node_64hz_tag exists but node_8khz does not, i is
        // R.id.node_8khz here and the message names that ID.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final View getRoot() {
        return this.a;
    }
}
