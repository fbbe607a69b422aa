/*
 * Module ids are sparse numbers, not ordinals. NOTIFY_TOUCH_STATE has ordinal 5 but value 8, and
 * 6, 7 and 10 through 301 match no constant. getValue, not ordinal(), gives the id.
 */
package com.lorvevel.sdk.api.utils;

/** Module id of an unsolicited device status notification (0x0901 indications and their kin). */
public enum LorvevelNotifyModuleId {
    NOTIFY_AGENT_BATTERY(1),
    NOTIFY_PARTNER_BATTERY(2),
    NOTIFY_BOX_BATTERY(3),
    NOTIFY_AWS_STATE(4),
    NOTIFY_ANC_STATUS(5),
    NOTIFY_TOUCH_STATE(8),
    NOTIFY_ADVANCED_PASSTHROUGH(9),
    NOTIFY_ENVIRONMENT_DETECTION_INFO(302),
    NOTIFY_ENVIRONMENT_DETECTION_STATUS(303),
    NOTIFY_WIND_DETECTION_STATUS(304),
    NOTIFY_WIND_INFO(305),
    NOTIFY_ADAPTIVE_EQ_DETECTION_RUNTIME_STATUS(306),
    NOTIFY_ADAPTIVE_EQ_INDEX(307);

    private final int value;

    LorvevelNotifyModuleId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
