/*
 * Tables that turn enum constants into fixed switch case numbers. For FotaModeEnum, each ordinal
 * maps to 1 for Background, 2 for Active and 3 for Adaptive; FotaTargetEnum maps only Single, to
 * 1. Any ordinal left unmapped reads 0, which matches no numbered case. Each assignment sits in
 * its own try, so a constant missing from the enum at run time skips only that entry instead of
 * failing class initialisation.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.ota.FotaSettings;

public abstract class FotaEnumSwitchMaps {
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaModeEnum = new int[FotaSettings.FotaModeEnum.values().length];
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaTargetEnum;

    static {
        try {
            $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaModeEnum[FotaSettings.FotaModeEnum.Background.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaModeEnum[FotaSettings.FotaModeEnum.Active.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaModeEnum[FotaSettings.FotaModeEnum.Adaptive.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaTargetEnum = new int[FotaSettings.FotaTargetEnum.values().length];
        try {
            $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaTargetEnum[FotaSettings.FotaTargetEnum.Single.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
    }
}
