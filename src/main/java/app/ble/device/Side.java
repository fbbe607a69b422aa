package app.ble.device;

import core.EnumSupport;
import enums.EntryList;

import org.jetbrains.annotations.NotNull;

/**
 * The two sides carried by the mic boom events.
 */
public enum Side {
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
