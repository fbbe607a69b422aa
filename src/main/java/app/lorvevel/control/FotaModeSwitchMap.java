/*
 * Holds the same FotaModeEnum table as FotaEnumSwitchMaps, without the target table. Background,
 * Active and Adaptive map by ordinal to cases 1, 2 and 3, other ordinals stay 0, and a constant
 * missing at run time skips only its own entry.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.ota.FotaSettings;

public abstract class FotaModeSwitchMap {
    public static final int[] $SwitchMap$com$lorvevel$sdk$api$ota$FotaSettings$FotaModeEnum = new int[FotaSettings.FotaModeEnum.values().length];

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
    }
}
