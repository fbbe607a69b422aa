/*
 * Builds, once at class load, a table that maps SoundMode ordinals to case numbers so that
 * switches over a SoundMode can branch on plain ints.
 */
package app.ui.common;

import app.device.settings.SoundMode;

public abstract class ModeSwitchMap {
    /**
     * Indexed by SoundMode ordinal, giving 1 to 4 for the listed modes and 0 for any other mode.
     */
    public static final int[] $SwitchMap$device$SoundMode;

    static {
        // The array is sized to every SoundMode constant, so any ordinal indexes it.
        int[] ordinals = new int[SoundMode.values().length];
        // A constant missing at run time raises NoSuchFieldError; catching it leaves that slot at
        // 0 and does not abort class initialisation.
        try {
            ordinals[SoundMode.Invalid.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SoundMode.Disabled.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SoundMode.Static.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[SoundMode.Sport.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$device$SoundMode = ordinals;
    }
}
