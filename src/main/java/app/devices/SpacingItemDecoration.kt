/*
 * Gives every RecyclerView item the same padding: 16dp left and right and 4dp top and bottom,
 * converted once from the display's real metrics and rounded to whole pixels. Adjacent rows end up
 * 8dp apart because each row adds its own 4dp.
 */
package app.devices

import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class SpacingItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    val spacingHorizontal: Int
    val spacingVertical: Int

    init {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(displayMetrics)
        // At density 2.625, 16dp gives 42px and 4dp gives 10.5, which rounds to 11px.
        spacingHorizontal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, displayMetrics).roundToInt()
        spacingVertical = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, displayMetrics).roundToInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(spacingHorizontal, spacingVertical, spacingHorizontal, spacingVertical)
    }
}
