/*
 * Builds a lookup from the FotaStatus ordinals to 1-based case numbers for six statuses, for use
 * by switch statements.
 */
package app.fota5;

import com.lorvevel.sdk.api.utils.FotaStatus;

public abstract class FotaStatusMapping {
    // Usado para mapeamento de status fota
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$utils$FotaStatus;

    static {
        // The array is as long as FotaStatus has constants. Statuses not listed here, and any
        // whose constant is missing at run time, keep the default 0.
        int[] mapping = new int[FotaStatus.values().length];
        try {
            mapping[FotaStatus.STATUS_UNKNOWN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FotaStatus.STATUS_STARTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FotaStatus.STATUS_REBOOT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FotaStatus.STATUS_SUCCEED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FotaStatus.USER_CANCELLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[FotaStatus.BATTERY_LOW.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$lorvevel$sdk$api$utils$FotaStatus = mapping;
    }
}
