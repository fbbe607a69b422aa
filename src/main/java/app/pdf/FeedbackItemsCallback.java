package app.pdf;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Forwards diff updates to the adapter's observers and redraws item decorations after inserts and
 * removals.
 */
public final class FeedbackItemsCallback implements ListUpdateCallback {

    public final FeedbackImageAdapter adapter;

    public FeedbackItemsCallback(FeedbackImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        FeedbackImageAdapter adapter = this.adapter;
        adapter.notifyItemRangeInserted(position, count);
        // Item decorations depend on the item count, so invalidate them.
        RecyclerView recyclerView = adapter.recyclerView;
        // Runs only while attached and with at least one decoration present.
        // Throws during a scroll or layout pass, so diff results must be dispatched
        // outside those passes.
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        this.adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onRemoved(int position, int count) {
        FeedbackImageAdapter adapter = this.adapter;
        adapter.notifyItemRangeRemoved(position, count);
        // Item decorations depend on the item count, so invalidate them.
        RecyclerView recyclerView = adapter.recyclerView;
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // Notifies every changed item in the range starting at position.
        this.adapter.notifyItemRangeChanged(position, count, payload);
    }
}
