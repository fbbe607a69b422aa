/*
 * Shows connect-history entries as rows of checkable text, and in selection mode lets each row be
 * toggled through OptionClickListener. items is the backing list: updateItems replaces it and
 * dispatches a DiffUtil result, and getCheckedItems copies out the selected entries. A 1dp
 * divider, inset 16dp on each side, is built the first time the adapter is attached and is added
 * or removed as the adapter attaches to or detaches from a RecyclerView.
 */
package app.devices

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.common.NoOpClickListener
import com.calvovel.ows.R
import com.calvovel.ows.databinding.ItemConnectHistoryBinding

class ConnectHistoryAdapter : RecyclerView.Adapter<HistoryViewHolder>() {
    var listener: HistoryView? = null

    var selectionMode = false

    var divider: DividerItemDecoration? = null

    val items: ArrayList<HistoryItem> = ArrayList()

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The divider is created once and reused, so a later attach adds the same decoration
        // instance that onDetachedFromRecyclerView removed.
        if (this.divider == null) {
            val context = recyclerView.context
            val colorDrawable = ColorDrawable(0xffC1E2FF.toInt())
            val layerDrawable = LayerDrawable(arrayOf(colorDrawable))
            // Pixel sizes are truncated: at density 2.625, 1dp gives 2.625 and becomes 2px, and
            // 16dp gives exactly 42px.
            layerDrawable.setLayerHeight(0, dpToPx(context, 1.0f).toInt())
            layerDrawable.setLayerInsetStart(0, dpToPx(context, 16.0f).toInt())
            layerDrawable.setLayerInsetEnd(0, dpToPx(context, 16.0f).toInt())
            this.divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                .apply { setDrawable(layerDrawable) }
        }
        val divider = this.divider ?: return
        recyclerView.addItemDecoration(divider)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // Uses the holder's current adapter position instead of the position argument, both to
        // read the item and to build OptionClickListener.
        val position = holder.bindingAdapterPosition
        val item = items[position]
        val textView = holder.binding.textView
        textView.text = item.name
        textView.isChecked = item.selected
        // selectionMode is read only while binding, so a change shows up only after rows are
        // rebound.
        if (!this.selectionMode) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            textView.setOnClickListener(NoOpClickListener(2))
        } else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.selector_radio_button, 0)
            textView.setOnClickListener(OptionClickListener(item, this, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ItemConnectHistoryBinding.inflate(layoutInflater, parent, false)
        return HistoryViewHolder(binding)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        val divider = this.divider ?: return
        recyclerView.removeItemDecoration(divider)
    }

    fun getCheckedItems(): ArrayList<HistoryItem> {
        val items = items
        return ArrayList(items.filter { it.selected })
    }

    fun updateItems(list: List<HistoryItem>) {
        // The diff is calculated before items is cleared, while it still holds the old contents.
        // It is dispatched only after the list has been replaced, so the RecyclerView rebinds
        // against the new data.
        val diffResult = DiffUtil.calculateDiff(ItemDiffCallback(items, list, 0))
        val items = items
        items.clear()
        items.addAll(list)
        diffResult.dispatchUpdatesTo(this)
    }

    companion object {
        /**
         * Uses the display's real metrics; for DIP, applyDimension multiplies dp by
         * metrics.density, so 16dp at density 2.0 gives 32.0.
         */
        fun dpToPx(context: Context, dp: Float): Float {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(metrics)
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
        }
    }
}
