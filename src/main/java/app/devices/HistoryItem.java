/*
 * Holds one connection-history row: a record key, a display name and a selection flag. The flag is
 * mutable and is part of equals and hashCode, so toggling it changes equality. ItemDiffCallback
 * kind 0 therefore treats a toggled row as the same item with changed content.
 */
package app.devices;

import connection.model.ConnectionRecord;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryItem {
    public final Object key;
    public final String name;
    /**
     * Toggled in place by OptionClickListener kind 0.
     */
    public boolean selected;

    public HistoryItem(ConnectionRecord key, String name) {
        this.key = key;
        this.name = name;
        this.selected = false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HistoryItem)) {
            return false;
        }
        HistoryItem otherRecord = (HistoryItem) other;

        // Compare keys
        Object otherKey = otherRecord.key;
        // Keys and names compare with equals, and a null on both sides counts as equal.
        if (!Intrinsics.areEqual(this.key, otherKey)) {
            return false;
        }

        // Compare names
        if (!Intrinsics.areEqual(this.name, otherRecord.name)) {
            return false;
        }

        return this.selected == otherRecord.selected;
    }

    @Override
    public final int hashCode() {
        // key, then name, then selected
        int hashCode = this.key.hashCode() * 31;
        // key must not be null here. The key's hash times 31 is combined with the name and 31,
        // then selected adds 1 when true.
        int result = androidx.activity.h_2.b(this.name, hashCode, 31);
        return result + (this.selected ? 1 : 0);
    }

    @Override
    public final String toString() {
        return "HistoryItem(key=" + this.key + ", name=" + this.name + ", selected=" + this.selected + ")";
    }
}
