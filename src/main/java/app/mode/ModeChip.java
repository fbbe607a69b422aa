/*
 * Immutable pair; ModeSelectCallback kind 1 builds one from each selector item's selected icon and
 * text.
 */
package app.mode;

/**
 * What the audio page's mode header shows for one EQ mode: its icon and its name.
 */
public final class ModeChip {
    public final int iconRes;
    public final String name;

    public ModeChip(int iconRes, String name) {
        this.iconRes = iconRes;
        this.name = name;
    }
}
