/*
 * Builds a lookup from TransportType ordinal to case number: BLE 1, SPP 2, all others 0. A
 * constant missing at runtime only skips its entry, through the caught NoSuchFieldError.
 */
package app.fota4;

import app.fota.model.TransportType;

public abstract class TransportTypeMap {
    public static final int[] $SwitchMap$app$fota$model$TransportType;

    static {
        int[] mapping = new int[TransportType.values().length];
        try {
            mapping[TransportType.BLE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            mapping[TransportType.SPP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$app$fota$model$TransportType = mapping;
    }
}
