package app.agreement;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * RIGHT shows the left animation mirrored. Each side also needs its own message branch.
 */
public enum MicBoomSide {
    LEFT,
    RIGHT;

    private static final EnumEntries<MicBoomSide> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns an immutable list of all enum entries, in the order they're declared.
     */
    @NotNull
    public static EnumEntries<MicBoomSide> getEntries() {
        return ENTRIES;
    }
}
