/*
 * Builds a lookup from FotaStatus ordinal to case number: STARTED 1, REBOOT 2, USER_CANCELLED 3,
 * BATTERY_LOW 4, SUCCEED 5. Every other status stays 0.
 */
package app.fota4;

import com.lorvevel.sdk.api.utils.FotaStatus;

public abstract class FotaStatusMap {
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$utils$FotaStatus;

    static {
        int[] mapping = new int[FotaStatus.values().length];
        // Each entry sits in its own try, so a constant missing from the FotaStatus enum loaded at
        // runtime only skips that entry and the rest of the table still fills.
        try {
            mapping[FotaStatus.STATUS_STARTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FotaStatus.STATUS_REBOOT.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FotaStatus.USER_CANCELLED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FotaStatus.BATTERY_LOW.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[FotaStatus.STATUS_SUCCEED.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$com$lorvevel$sdk$api$utils$FotaStatus = mapping;
    }
}
