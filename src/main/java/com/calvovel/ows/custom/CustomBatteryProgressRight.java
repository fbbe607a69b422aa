/*
 * Battery indicator for the right unit: a BatteryProgressView whose only customisation is the set
 * of five state drawables it is given when built.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.calvovel.ows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.common.BatteryIcons;
import app.ui.common.BatteryProgressView;

public final class CustomBatteryProgressRight extends BatteryProgressView {

    public CustomBatteryProgressRight(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Slots run normal, low, normal charging, low charging, disabled; each charging slot has
        // its own drawable, so low and normal levels stay distinct while plugged.
        setIcons(new BatteryIcons(
                R.drawable.icon_battery_right_state_normal,         // normal
                R.drawable.icon_battery_right_state_low,            // low
                R.drawable.icon_battery_right_state_normal_plugged, // normalCharging
                R.drawable.icon_battery_right_state_low_plugged,    // lowCharging
                R.drawable.icon_battery_right_state_disabled        // disabled
        ));
    }
}
