/*
 * Shows each page of a PdfRenderer document as an ImageView in a RecyclerView. Binding a page
 * opens it, renders it into a bitmap fitted to the list's size, or to the display size before the
 * list is laid out, and caches that bitmap by page index. Detaching recycles every cached bitmap
 * and closes the renderer. renderer must be set before items are requested, because the item count
 * is zero without it.
 */
package app.pdf

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.util.DisplayMetrics
import android.util.Size
import android.util.SparseArray
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

/**
 * Each page is rendered and cached by page index while a view still shows it, until the adapter is detached.
 */
class PdfPageAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Supplies both the pages and the page count; it is closed on detach, so the same instance
     * cannot be used after that.
     */
    var renderer: PdfRenderer? = null
    /**
     * Null until the posted layout callback runs; binding falls back to the full display size
     * meanwhile.
     */
    var viewportSize: Size? = null
    /**
     * Keyed by page index; an entry is dropped when its view moves to another page, and all
     * entries are recycled on detach.
     */
    val bitmapCache = SparseArray<BitmapHolder>()

    override fun getItemCount(): Int {
        return renderer?.pageCount ?: 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Use the list's laid-out size as the render viewport
        recyclerView.post(Runnable {
            viewportSize = Size(recyclerView.width, recyclerView.height)
        })
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val imageView = (holder as ImageViewHolder).imageView
        val context = holder.itemView.context
        val pageIndex  = holder.bindingAdapterPosition
        val renderer = this.renderer
        if (renderer != null) {
            // A view rebound to another page drops the page it showed before from the cache.
            val previousIndex = imageView.tag as? Int
            if (previousIndex != null && previousIndex != pageIndex) {
                bitmapCache.remove(previousIndex)
            }
            // The tag remembers the page this view shows, for the check above on its next bind.
            imageView.tag = pageIndex
            var bitmapHolder = bitmapCache[pageIndex]
            if (bitmapHolder == null) {
                val localRenderer = renderer
                // PdfRenderer allows only one open page at a time, so the page is closed right
                // after rendering.
                val page = localRenderer.openPage(pageIndex)
                val viewportDims = viewportSize ?: run {
                    val dm = DisplayMetrics()
                    val wm = context
                        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    @Suppress("DEPRECATION")
                    (wm.defaultDisplay.getRealMetrics(dm))
                    Size(dm.widthPixels, dm.heightPixels)
                }
                val pageDims = Size(page.width, page.height)
                // Example: a 1080x1920 viewport has a ratio of 0.5625, and an A4 page of 595x842
                // has a ratio of about 0.707, which is wider. The width-bound branch then gives a
                // 1080x1528 bitmap.
                val viewportAspectRatio = viewportDims.width * 1f / viewportDims.height
                val pageAspectRatio = pageDims.width * 1f / pageDims.height
                // Fit the page inside the viewport, keeping its aspect ratio.
                val scaledPageDims = if (pageAspectRatio > viewportAspectRatio) {
                    Size(
                        viewportDims.width,
                        viewportDims.width.div(pageAspectRatio).roundToInt()
                    )
                } else {
                    Size(
                        viewportDims.height.times(pageAspectRatio).roundToInt(),
                        viewportDims.height
                    )
                }
                val bitmap = Bitmap.createBitmap(
                    scaledPageDims.width, scaledPageDims.height, Bitmap.Config.ARGB_8888
                )
                // With no clip and no transform, the page is scaled to fill the whole bitmap.
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmapHolder = BitmapHolder(bitmap)
                page.close()
                bitmapCache.put(pageIndex, bitmapHolder)
            }
            imageView.setImageBitmap(bitmapHolder.bitmap)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val imageView = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT
            )

            setBackgroundColor(Color.WHITE)
        }

        return ImageViewHolder(imageView)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Looping by index and looking each entry up by its key recycles every cached bitmap
        // exactly once.
        for (index in 0 until bitmapCache.size()) {
            val key = bitmapCache.keyAt(index)
            val bitmapHolder = bitmapCache[key]
            bitmapHolder.bitmap.recycle()
        }

        bitmapCache.clear()
        // Because the renderer is closed here, attaching the adapter again needs a new renderer.
        renderer?.close()
    }
}
