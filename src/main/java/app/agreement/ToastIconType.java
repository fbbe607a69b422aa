package app.agreement;

import org.jetbrains.annotations.NotNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Each value needs its own branch in CustomToastShowListener, whose default throws.
 */
public enum ToastIconType {
    SUCCESS,
    FAILED,
    WARNING,
    LOADING;

    private static final EnumEntries<ToastIconType> ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Returns an immutable list of all enum entries, in the order they're declared.
     */
    @NotNull
    public static EnumEntries<ToastIconType> getEntries() {
        return ENTRIES;
    }
}
