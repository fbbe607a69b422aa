/*
 * Sets a bottom offset on each RecyclerView page row so consecutive pages stand apart.
 */
package recycler;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves an 8 dp gap below every PDF page but the last.
 */
public final class PdfPageDecoration extends RecyclerView.ItemDecoration {
    public final int gap;

    public PdfPageDecoration(Context context) {
        // The 8 dp gap is converted to pixels once and rounded; at density 2.625 it is 21 px.
        this.gap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0f, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Only the bottom edge gets space: with 5 items, positions 0 to 3 get the gap and position
        // 4 gets none.
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? this.gap : 0);
    }
}
