package app.agreement;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each color needs a matching animation branch in MicBoomPluggedShowListener, whose default
 * throws.
 */
public enum MicBoomColor {
    WHITE,
    BLACK,
    BEIGE;

    private static final EnumEntries<MicBoomColor> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns an immutable list of all enum entries, in the order they're declared.
     */
    @NotNull
    public static EnumEntries<MicBoomColor> getEntries() {
        return ENTRIES;
    }
}
