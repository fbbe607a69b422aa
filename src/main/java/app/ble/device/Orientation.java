package app.ble.device;

import core.EnumSupport;
import enums.EntryList;

import org.jetbrains.annotations.NotNull;

/**
 * A two-valued left/right enum with its own entry list.
 */
public enum Orientation {
    Left,
    Right;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EntryList $ENTRIES = EnumSupport.entriesOf(values());

    @NotNull
    public static EntryList getEntries() {
        return $ENTRIES;
    }
}
