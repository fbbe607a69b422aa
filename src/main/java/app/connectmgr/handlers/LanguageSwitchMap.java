package app.connectmgr.handlers;

import app.device.settings.Language;

/**
 * Maps voice Language ordinals to switch case numbers 1 to 8. Unlisted languages stay 0 and match
 * no case. Invalid takes case 2, between Chinese and English.
 */
public abstract class LanguageSwitchMap {

    // case positions per language ordinal; constants missing at runtime are skipped
    public static final int[] $SwitchMap$app$voice$VoiceLanguage;

    static {
        // Sized from the runtime enum, so every ordinal always fits the array.
        int[] ordinals = new int[Language.values().length];
        try {
            ordinals[Language.Chinese.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Language.Invalid.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Language.English.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Language.Japanese.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Language.French.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Language.German.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Language.Italian.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[Language.Spanish.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$voice$VoiceLanguage = ordinals;
    }

}
