/*
 * Five-band equalizer panel that inflates its layout into itself and treats the layout's five seek
 * bars as bands. Labels are set per band by index. Setting a change listener stores it and gives
 * each bar a value-change handler built around this view. getEqNodes reads the bars back into
 * EqBand objects in the fixed order 64 Hz, 100 Hz, 1 kHz, 4 kHz and 8 kHz.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import com.calvovel.ows.databinding.CustomEqualizerViewLayoutBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import connection.model.EqBand;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.common.EqualizerViewHolder;

public final class CustomEqualizerView extends ConstraintLayout {

    /**
     * Set by setOnValueChangedListener and null until then.
     */
    public Function1 valueChangedListener;

    public CustomEqualizerView(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The third argument true attaches the layout to this view, so its views become children
        // of this ConstraintLayout.
        CustomEqualizerViewLayoutBinding b = CustomEqualizerViewLayoutBinding.inflate(
                LayoutInflater.from(getContext()), this, true);
        Intrinsics.checkNotNull(b, "inflate(...)");
        this.binding = b;
    }

    public final CustomEqualizerViewLayoutBinding binding;

    /**
     * Index 0 to 4 picks from the views i, c, e, g and k in that order; any other index makes the
     * list lookup throw IndexOutOfBoundsException.
     */
    public final void setNodeLabel(int index, String label) {
        ((TextView) CollectionsKt.listOf(new TextView[]{
                binding.i,
                binding.c,
                binding.e,
                binding.g,
                binding.k
        }).get(index)).setText(label);
    }

    /**
     * The listener is stored before the bars are wired; each of the five bars gets its own
     * EqualizerViewHolder wrapping this view, and calling this again replaces those handlers.
     */
    public final void setOnValueChangedListener(@Nullable Function1 listener) {
        this.valueChangedListener = listener;
        ((List<CustomSeekBar>) CollectionsKt.listOf(new CustomSeekBar[]{
                binding.node64hzBar,
                binding.node100hzBar,
                binding.node1khzBar,
                binding.node4khzBar,
                binding.node8khzBar
        })).forEach(bar -> bar.setValueChangeListener(new EqualizerViewHolder(this)));
    }

    @NotNull
    public final ArrayList<EqBand> getEqNodes() {
        ArrayList<EqBand> eqNodes = new ArrayList<>();
        // Values are rounded to the nearest whole number with halves going up, so 2.5 gives 3 and
        // -2.5 gives -2; a 1 kHz bar at 3.6 yields EqBand(1000, 4). A NaN value makes roundToInt
        // throw.
        int node64hz = MathKt.roundToInt(binding.node64hzBar.getValue());
        int node100hz = MathKt.roundToInt(binding.node100hzBar.getValue());
        int node1khz = MathKt.roundToInt(binding.node1khzBar.getValue());
        int node4khz = MathKt.roundToInt(binding.node4khzBar.getValue());
        int node8khz = MathKt.roundToInt(binding.node8khzBar.getValue());

        // The list always holds five entries in this frequency order, whatever the bars' layout
        // order.
        eqNodes.add(new EqBand(64, node64hz));
        eqNodes.add(new EqBand(100, node100hz));
        eqNodes.add(new EqBand(1000, node1khz));
        eqNodes.add(new EqBand(4000, node4khz));
        eqNodes.add(new EqBand(8000, node8khz));

        return eqNodes;
    }
}
