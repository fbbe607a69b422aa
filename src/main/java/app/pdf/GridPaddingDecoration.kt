/*
 * Gives grid items 16dp gaps: every item gets the full spacing above it, the first and last
 * columns get the full spacing at the grid's outer edges, and neighbouring items split the gap
 * between them in half each.
 */
package app.pdf

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class GridPaddingDecoration(context: Context) : RecyclerView.ItemDecoration() {
    val edgeSpacing: Int

    init {
        val metrics = DisplayMetrics().apply {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getRealMetrics(this)
        }

        // The spacing is computed once from the real display metrics: 16dp at a density of 2 is
        // 32px, rounded to whole pixels.
        edgeSpacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16f, metrics
        ).roundToInt()
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val adapterPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager ?: return
        if (layoutManager !is GridLayoutManager) {
            return
        }

        val spanCount = layoutManager.spanCount
        outRect.top = edgeSpacing
        // Half on each side adds up between neighbours: 16px + 16px gives the full 32px gap.
        outRect.left = edgeSpacing / 2
        outRect.right = edgeSpacing / 2
        // The column is taken as position modulo spanCount, which matches the layout only when
        // every item spans one column; with spanCount 1, both checks match.
        if (adapterPosition % spanCount == 0) {
            outRect.left = edgeSpacing
        }

        if (adapterPosition % spanCount == spanCount - 1) {
            outRect.right = edgeSpacing
        }
    }
}
