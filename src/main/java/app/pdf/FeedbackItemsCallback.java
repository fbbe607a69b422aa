package app.pdf;

import androidx.recyclerview.widget.RecyclerView;

import g1.a1_2;
import g1.i0_2;

/**
 * Forwards diff updates to the adapter's observers and redraws item decorations after inserts and
 * removals.
 */
public final class FeedbackItemsCallback implements i0_2 {

    public final FeedbackImageAdapter adapter;

    public FeedbackItemsCallback(FeedbackImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void b(int position, int count) {
        FeedbackImageAdapter adapter = this.adapter;
        adapter.a.e(position, count);
        // Item decorations depend on the item count, so invalidate them.
        RecyclerView recyclerView = adapter.recyclerView;
        // Runs only while attached and with at least one decoration present.
        if (recyclerView != null && recyclerView.p.size() != 0) {
            a1_2 layoutManager = recyclerView.n;
            if (layoutManager != null) {
                // Throws during a scroll or layout pass, so diff results must be dispatched
                // outside those passes.
                layoutManager.c("Cannot invalidate item decorations during a scroll or layout");
            }
            recyclerView.S();
            recyclerView.requestLayout();
        }
    }

    @Override
    public void c(int fromPosition, int toPosition) {
        this.adapter.a.c(fromPosition, toPosition);
    }

    @Override
    public void a(int position, int count) {
        FeedbackImageAdapter adapter = this.adapter;
        adapter.a.f(position, count);
        // Item decorations depend on the item count, so invalidate them.
        RecyclerView recyclerView = adapter.recyclerView;
        if (recyclerView != null && recyclerView.p.size() != 0) {
            a1_2 layoutManager = recyclerView.n;
            if (layoutManager != null) {
                layoutManager.c("Cannot invalidate item decorations during a scroll or layout");
            }
            recyclerView.S();
            recyclerView.requestLayout();
        }
    }

    @Override
    public void d(int position, int count, Object payload) {
        // Always notifies exactly one item at position, whatever count is.
        this.adapter.a.d(position, 1, payload);
    }
}
