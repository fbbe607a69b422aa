/*
 * Battery indicator for the charging box: a BatteryProgressView whose only customisation is the
 * set of five state drawables it is given when built.
 */
package com.calvovel.ows.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.calvovel.ows.R;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.ui.common.BatteryIcons;
import app.ui.common.BatteryProgressView;

public final class CustomBatteryProgressBox extends BatteryProgressView {

    public CustomBatteryProgressBox(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Slots run normal, low, normal charging, low charging, disabled; both charging slots get
        // the same plugged drawable, so a charging box looks the same at any level.
        setIcons(new BatteryIcons(
                R.drawable.icon_battery_charge_box_state_normal,  // normal
                R.drawable.icon_battery_charge_box_state_low,     // low
                R.drawable.icon_battery_charge_box_state_plugged, // normalCharging
                R.drawable.icon_battery_charge_box_state_plugged, // lowCharging
                R.drawable.icon_battery_charge_box_state_disabled // disabled
        ));
    }
}
