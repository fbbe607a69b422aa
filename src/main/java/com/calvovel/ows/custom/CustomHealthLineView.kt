/*
 * Draws a fixed two-segment rising curve with labels, borders, a dashed reference line and a
 * gradient fill, then shows the curve from left to right as progress grows from 0 to 1.
 * updateProgress either sets progress directly or animates it through a Scroller, and
 * computeScroll turns the scroller's integer offset back into a fraction before each redraw.
 * onDraw first lays out the text, then derives the chart rectangle from padding and text sizes. It
 * paints the fill, the curve and a colored band into an offscreen layer and erases the part lying
 * right of where the curve reaches the progress height.
 */
package com.calvovel.ows.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Scroller
import app.ui.common.ProtectTitleSupplier
import app.ui.common.ShaderKey
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min

class CustomHealthLineView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Both titles are resolved on first access, which is the first onDraw.
     */
    @Suppress("UNCHECKED_CAST")
    private val textLeft: String by lazy(ProtectTitleSupplier(this, 0) as () -> String)
    @Suppress("UNCHECKED_CAST")
    private val textTop: String by lazy(ProtectTitleSupplier(this, 1) as () -> String)

    // 左侧文本与图表之间的间距
    private val barGap = 8f.toPx()

    // 文本间距
    private val lineGap = 2f.toPx()
    private val label = "2h"

    // 文本笔刷颜色
    private val topTextColor = 0xff666666.toInt()

    // 曲线分段点, 同时决定填充宽度与虚线高度
    private val controlPoint = PointF(0.556f, 0.507f)

    // 曲线
    private val curves = arrayOf(
        PointF(0.354f, 0.0f) to controlPoint,
        PointF(0.747f, 1.0f) to PointF(1.0f, 1.0f)
    )

    // 边框颜色
    private val gridColor = 0xffc1e2ff.toInt()

    // 边框厚度
    private val gridWidth = 1f.toPx()

    // 曲线厚度
    private val curveWidth = 2f.toPx()

    // 填充颜色
    private val fillColor = 0xff2c9dff.toInt()

    // 曲线颜色
    private val curveColor = 0xffee4f3c.toInt()

    // 渐变最终色
    private val gradientEnd = 0xfffbd2cd.toInt()

    // 刻度长度
    private val tickLength = 12f.toPx()

    // 刻度与文字间距
    private val tickGap = 4f.toPx()

    // 刻度&虚线 颜色
    private val lineColor = 0xffee4f3c.toInt()

    // 虚线厚度
    private val dashedWidth = 1f.toPx()

    // 虚线间隔
    private val dashEffect = DashPathEffect(floatArrayOf(2f.toPx(), 2f.toPx()), 1f.toPx())

    /**
     * A single Paint serves every step, and each step sets the style, color, stroke, effect,
     * shader and xfermode it needs, so the order of steps in onDraw matters.
     */
    private val paint = Paint()
    /**
     * Reused three times: for the filled area, for the curve stroke, and then closed again for the
     * erase step.
     */
    private val path = Path()
    private val bounds = RectF()
    private val clipPath = Path()

    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /**
     * CLEAR erases layer pixels, while SRC_ATOP paints only over pixels the layer already holds.
     */
    private val srcAtopMode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

    // 按渐变参数缓存 Shader
    private val shaderCache = HashMap<Any, Shader>()

    init {
        paint.isAntiAlias = true

        paint.textSize = 10f.toPx()
    }

    /**
     * Converts dp to px using real display metrics, which are queried anew on every call; field
     * initializers above call it during construction.
     */
    fun Float.toPx(): Float {
        val displayMetrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay.getRealMetrics(displayMetrics)
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this, displayMetrics
        )
    }

    /**
     * Fraction of the chart height, from 0 to 1, up to which the curve is shown.
     */
    private var progress = 0f
    private val scroller: Scroller = Scroller(getContext())
    private val scrollDuration = 2000
    fun updateProgress(plus: Boolean, f: Float) {
        // Maps f to f/2 * 0.507 clamped to 0..1: f=2 gives 0.507, the dashed-line height, and any
        // f of 3.95 or more gives 1.
        val plusProgress = max(0f, f / 2 * controlPoint.y).run { min(1f, this) }
        if (!plus) {
            progress = plusProgress
        } else {
            // Scroller works in ints, so the fraction is scaled by 100000: 0.507 becomes 50700,
            // and computeScroll divides it back.
            val row = (plusProgress * 100000).toInt()
            // Stopping a running animation lets the new one start at once; it always starts from
            // 0, not from the current progress.
            if (!scroller.isFinished) {
                scroller.forceFinished(true)
            }
            scroller.startScroll(0, 0, 0, row, scrollDuration)
        }
        // Can be called from any thread; the redraw also lets computeScroll advance the animation.
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val p = paint
        // 右上角文本↓
        val wTop = paint.measureText(textTop)
        val fmTop = p.fontMetrics
        val hTop = fmTop.bottom - fmTop.top
        val xTop = (measuredWidth - paddingEnd) - wTop
        val yTop = paddingTop.toFloat() + hTop / 2f
        p.style = Paint.Style.FILL
        p.color = topTextColor
        // This offset centres the text's ascent-to-descent box on yTop.
        val baselineTop = (-fmTop.ascent - fmTop.descent)
        canvas.drawText(textTop, xTop, yTop + baselineTop * 0.5f, p)
        // 画刻度线
        val startX = xTop - tickGap - tickLength
        val y = paddingTop.toFloat() + hTop / 2f
        p.strokeWidth = dashedWidth
        p.color = lineColor
        p.pathEffect = dashEffect
        canvas.drawLine(startX, y, startX + tickLength, y, p)
        // 左上角文本↓
        var xLeft = paddingStart.toFloat() + 0f
        var yLeft = paddingTop.toFloat() + 0f + hTop
        val fmLeft = p.fontMetrics
        // 左侧文本占用的宽度
        val hLeft = when (textLeft.isCjk) {
            true -> p.measureText("${textLeft[0]}")
            false -> fmLeft.bottom - fmLeft.top
        }
        p.color = topTextColor
        if (textLeft.isCjk) {
            // 垂直
            for (c in textLeft.toCharArray()) {
                val s = "$c"
                val fmLeft2 = p.fontMetrics
                val h = fmLeft2.bottom - fmLeft2.top
                canvas.drawText(s, xLeft, yLeft + (-fmLeft2.ascent - fmLeft2.descent) * 0.5f, p)
                yLeft += h
            }
        } else {
            // 沿竖直路径绘制旋转后的文本
            val wLeft = p.measureText(textLeft)
            path.reset()
            path.moveTo(xLeft, yLeft)
            path.lineTo(xLeft, yLeft + wLeft)
            // Along this downward path the text is drawn rotated clockwise, so it reads from top
            // to bottom.
            canvas.drawTextOnPath(textLeft, path, 0f, 0f, p)
        }
        // 画左下角文本↓
        val xLabel = paddingStart.toFloat() + 0f
        val labelY = measuredHeight + paddingTop - paddingBottom + hTop
        p.color = lineColor
        val fmLabel = p.fontMetrics
        val baselineLabel = (-fmLabel.ascent - fmLabel.descent)
        // The y value is half of labelY plus lineGap, then shifted down by half the text's
        // ascent-to-descent height.
        val yLabel = (labelY + lineGap) / 2 + baselineLabel * 0.5f
        canvas.drawText(label, xLabel, yLabel, p)
        // 曲线柱↓
        val originX = paddingStart.toFloat() + 0f + hLeft + barGap
        val originY = paddingTop.toFloat() + 0f + hTop + lineGap
        val cubicH = (measuredHeight - paddingBottom) - originY
        // 左边框↓
        p.color = gridColor
        p.strokeWidth = gridWidth
        p.pathEffect = null
        // Offset by half the stroke, so the left border lies just outside the chart and the bottom
        // border just inside it.
        canvas.drawLine(originX - gridWidth / 2f, originY, originX - gridWidth / 2f, originY + cubicH, p)
        // 底边框↓
        val cubicX = paddingStart.toFloat() + 0f + hLeft + barGap
        val cubicY = paddingTop.toFloat() + 0f + hTop + lineGap + cubicH
        val cubicW = (measuredWidth - paddingEnd) - cubicX
        p.color = gridColor
        p.strokeWidth = gridWidth
        p.pathEffect = null
        canvas.drawLine(cubicX, cubicY - gridWidth / 2f, cubicX + cubicW, cubicY - gridWidth / 2f, p)
        // 虚线↓
        val dashX = paddingStart.toFloat() + 0f + hLeft + barGap
        // With cubicH = 200, the dashed line sits 98.6 px below the chart top, which is 101.4 px
        // above the bottom.
        val dashY = paddingTop.toFloat() + 0f + hTop + lineGap + (1f - controlPoint.y) * cubicH
        val dashW = (measuredWidth - paddingEnd) - dashX
        p.pathEffect = dashEffect
        p.color = lineColor
        canvas.drawLine(dashX, dashY, dashX + dashW, dashY, p)
        // 填充区域(离屏图层)
        canvas.saveLayer(null, null)
        path.reset()
        path.moveTo(originX, cubicY)
        // The first segment uses control (0.354, 0) and ends at (0.556, 0.507); the second uses
        // control (0.747, 1) and ends at the top-right corner (1, 1).
        curves.forEach { (p1, p2) ->
            path.quadTo(originX + cubicW * p1.x, cubicY - cubicH * p1.y, originX + cubicW * p2.x, cubicY - cubicH * p2.y)
        }
        path.lineTo(originX + cubicW, cubicY)
        p.style = Paint.Style.FILL
        // The gradient runs from transparent at the bottom to gradientEnd at the top, and shaders
        // are cached under a key built from these values.
        p.shader = shaderCache.getOrPut(ShaderKey(originX, cubicY, originX, cubicY - cubicH, gradientEnd)) {
            LinearGradient(
                originX, cubicY, originX, cubicY - cubicH, 0, gradientEnd, Shader.TileMode.CLAMP
            )
        }
        canvas.drawPath(path, p)
        // 曲线路径
        path.reset()
        path.moveTo(originX, cubicY)
        curves.forEach { (p1, p2) ->
            path.quadTo(
                originX + cubicW * p1.x,
                cubicY - cubicH * p1.y,
                originX + cubicW * p2.x,
                cubicY - cubicH * p2.y
            )
        }
        p.style = Paint.Style.STROKE
        p.color = curveColor
        p.pathEffect = null
        p.strokeWidth = curveWidth
        p.shader = null
        canvas.drawPath(path, p)
        // 填充颜色
        p.xfermode = srcAtopMode
        p.color = fillColor
        p.style = Paint.Style.FILL
        val topX = originX
        val topY = cubicY
        val bottomX = originX + cubicW * controlPoint.x
        val bottomY = cubicY - cubicH
        canvas.drawRect(topX, topY, bottomX, bottomY, p)
        // 将曲线路径闭合到底边右端
        path.lineTo(originX + cubicW, cubicY)
        // 使用 CLEAR 模式
        clipPath.let { clip ->
            // 构建 clip path: 曲线区域减去进度矩形
            clip.reset()
            clip.addRect(
                originX, cubicY - cubicH * progress, originX + cubicW, cubicY, Path.Direction.CW
            )
            // REVERSE_DIFFERENCE keeps the area under the curve minus the progress band; because
            // the curve rises, this is the part right of where it crosses the progress height.
            clip.op(path, Path.Op.REVERSE_DIFFERENCE)
            // 获取剪切路径的边界矩形
            clip.computeBounds(bounds, false)
            // 清除右侧区域
            p.xfermode = clearMode
            p.style = Paint.Style.FILL
            // Erases a full-height strip on the right, with half a stroke of margin so the curve's
            // stroke edges go too.
            canvas.drawRect(
                originX + cubicW - bounds.width(), cubicY - cubicH - curveWidth / 2f, originX + cubicW, cubicY + curveWidth / 2f, p
            )
            // 清除底边以下区域
            canvas.drawRect(originX, cubicY, originX + cubicW, cubicY + curveWidth / 2f, p)
        }
        // 复位效果
        p.xfermode = null
        // Composites the layer, with its erased parts, back onto the view.
        canvas.restore()
    }

    /**
     * Called during drawing; while the scroller runs, it turns currY back into 0..1 and
     * invalidates to draw the next frame.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            progress = scroller.currY * 1e-5f
            invalidate()
        }
    }

    companion object {
        /**
         * True only when the first character belongs to the CJK ideograph, compatibility
         * ideograph, general punctuation, CJK symbol or half- and full-width form blocks; an empty
         * string gives false.
         */
        val String.isCjk: Boolean
            get() = toCharArray().run {
                if (isNotEmpty()) {
                    val ub = Character.UnicodeBlock.of(this[0])
                    if (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub === Character.UnicodeBlock.GENERAL_PUNCTUATION || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || ub === Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                        return@run true
                    }
                }
                false
            }
    }
}

/** Whether the text starts with a Chinese, Japanese or Korean character (drawn one per line). */
private val String.isCjk: Boolean
    get() = isNotEmpty() && Character.UnicodeScript.of(this[0].code) in setOf(
        Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA,
        Character.UnicodeScript.KATAKANA, Character.UnicodeScript.HANGUL
    )
