/*
 * Lists the chip families with UNKNOWN first, at ordinal 0; getName returns the declared constant
 * name unchanged, such as AB1568_DUAL_V3.
 */
package com.lorvevel.sdk.api.utils;

/** Chip family picked from the chip name and NVDM version at connect time. */
public enum ChipType {
    UNKNOWN,
    AB155x,
    AB1562,
    AB1562E,
    AB1565_DUAL,
    AB1565_DUAL_V3,
    AB1568,
    AB1568_V3,
    AB1568_DUAL,
    AB1568_DUAL_V3,
    AB157x,
    AB157x_DUAL,
    AB158x,
    AB158x_DUAL;

    public String getName() {
        return name();
    }
}
