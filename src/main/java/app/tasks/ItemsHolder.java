/*
 * Immutable pair of a menu resource id and the page slots shown for it.
 */
package app.tasks;

import java.util.ArrayList;

/**
 * The main screen's page set for one product family: the bottom navigation menu and, in the same
 * order, its page slots (app.firmware.FragmentSlot).
 */
public final class ItemsHolder {
    public final int menuRes;
    /**
     * The raw list is kept by reference, not copied, so its order must match the menu items.
     */
    public final ArrayList items;

    public ItemsHolder(int menuRes, ArrayList items) {
        this.menuRes = menuRes;
        this.items = items;
    }
}
