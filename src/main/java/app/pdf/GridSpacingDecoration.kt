/*
 * Adds a gap between grid columns only. The spacing is resolved to 8dp in pixels on the first call
 * and kept, and each item not in the last column gets it on its right side.
 */
package app.pdf

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration : RecyclerView.ItemDecoration() {
    /**
     * Stays null until the first getItemOffsets call fills it from the list's display metrics; a
     * value set earlier is kept.
     */
    var spacing: Float? = null

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val context = parent.context
        if (spacing == null) {
            spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                context.resources.displayMetrics
            )
        }

        val spacing = this.spacing!!
        val adapterPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            val columnCount = layoutManager.spanCount
            val itemCount = state.itemCount
            val remaining = itemCount % columnCount
            val rowCount = itemCount / columnCount
            // Cleared first, so the right offset below is the only one that can be nonzero.
            outRect.set(0, 0, 0, 0)
            val column = adapterPosition % columnCount
            val row = adapterPosition / columnCount
            // Only the gap to the next column is added
            if (column < columnCount - 1) {
                // toInt truncates: 8dp at a density of 2.625 is 21.0px, which becomes 21.
                outRect.right = spacing.toInt()
            }
        }
    }
}
