/*
 * Compares two list snapshots for DiffUtil in one of two modes. Kind 0 compares HistoryItem lists:
 * rows match by key and are unchanged only if fully equal. Other kinds compare a list followed by
 * an add cell: rows match only when they are the same object, and the add cell never matches.
 */
package app.devices;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemDiffCallback extends DiffUtil.Callback {
    public final int kind;
    public final List oldItems;
    public final List newItems;

    public ItemDiffCallback(List oldItems, List newItems, int kind) {
        this.kind = kind;
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    // Other kinds count the feedback grid's add cell after the items, within its 9 cells: that
    // cell is the position equal to a list's size.
    @Override
    public final int getOldListSize() {
        // Example: 8 old items give min(9, 9) = 9 cells, with the add cell at position 8. With 9
        // items, min(10, 9) = 9, so there is no add cell.
        return this.kind == 0 ? this.oldItems.size() : Math.min(this.oldItems.size() + 1, 9);
    }

    @Override
    public final int getNewListSize() {
        return this.kind == 0 ? this.newItems.size() : Math.min(this.newItems.size() + 1, 9);
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        switch (this.kind) {
            case 0:
                return Intrinsics.areEqual(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
            default:
                // false whenever the old position equals either list's size, so an add-cell
                // position is always reported as changed.
                return oldItemPosition != this.oldItems.size() && oldItemPosition != this.newItems.size()
                        ? Intrinsics.areEqual(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition))
                        : false;
        }
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        switch (this.kind) {
            case 0:
                // A matching key means the same row even if the name or selection differs.
                // areContentsTheSame then decides whether it must be redrawn.
                return Intrinsics.areEqual(((HistoryItem) this.oldItems.get(oldItemPosition)).key,
                        ((HistoryItem) this.newItems.get(newItemPosition)).key);
            default:
                // Uses reference identity, so an equal but distinct object counts as a different
                // item.
                return oldItemPosition != this.oldItems.size() && newItemPosition != this.newItems.size()
                        && this.oldItems.get(oldItemPosition) == this.newItems.get(newItemPosition);
        }
    }
}
