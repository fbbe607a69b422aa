/*
 * Draws one straight debug line per entry of keylines on the RecyclerView's canvas, with bounds
 * from the layout manager's CarouselKeyline. Each c call resets the paint's stroke width from a
 * dimension resource and sets its color before each line, then picks the line's axis from C0() and
 * its ends from the helper's orientation and bounds.
 */
package app.ui.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import androidx.recyclerview.widget.RecyclerView.ItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Item decoration that draws a debug line for each keyline of a carousel
 */
public final class KeylineDebugDecoration extends ItemDecoration {
    public final Paint paint = new Paint();
    /**
     * The list sits in an unmodifiable view, so add or remove calls on keylines throw
     * UnsupportedOperationException.
     */
    public final List keylines = Collections.unmodifiableList(new ArrayList());

    public KeylineDebugDecoration() {
        // This width of 5 lasts only until the first c call, which replaces it with the
        // m3_carousel_debug_keyline_width dimension.
        int debugStrokeWidth = 5;
        paint.setStrokeWidth(debugStrokeWidth);

        int defaultDebugColor = 0xFFFF00FF;
        paint.setColor(defaultDebugColor);
    }

    @Override
    public final void c(Canvas canvas, RecyclerView recyclerView) {
        Paint debugPaint = paint;
        debugPaint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (KeylineItem keyline : (List<KeylineItem>) keylines) {
            // Blend of the two debug colors at fraction 0
            int defaultDebugColor = 0xFFFF00FF;
            int alphaCutoff = 0xFF0000FF;
            float cutoffFraction = 1.0F - 0.0F;
            ThreadLocal threadLocal = c0.a_2.a;
            float alphaStart = (float) Color.alpha(defaultDebugColor);
            float alphaEnd = (float) Color.alpha(alphaCutoff);
            float redStart = (float) Color.red(defaultDebugColor);
            float redEnd = (float) Color.red(alphaCutoff);
            float greenStart = (float) Color.green(defaultDebugColor);
            float greenEnd = (float) Color.green(alphaCutoff);
            float blueStart = (float) Color.blue(defaultDebugColor);
            float blueEnd = (float) Color.blue(alphaCutoff);
            // Each channel is weighted 1.0 on defaultDebugColor and 0.0 on alphaCutoff, so the
            // blend equals defaultDebugColor; its alpha, for one, is 1.0 * 255 + 255 * 0.0 = 255.
            int cutoffAplaHov = (int) (cutoffFraction * alphaStart + alphaEnd * 0.0F);
            int cutoffRedHov = (int) (cutoffFraction * redStart + redEnd * 0.0F);
            int cutoffGreenHov = (int) (cutoffFraction * greenStart + greenEnd * 0.0F);
            int cutoffBlueHov = (int) (cutoffFraction * blueStart + blueEnd * 0.0F);
            int blendedColor = Color.argb(cutoffAplaHov, cutoffRedHov, cutoffGreenHov, cutoffBlueHov);
            debugPaint.setColor(blendedColor);

            float startX;
            float startY;
            float endX;
            float endY;
            // Every getLayoutManager result is cast to CarouselLayoutManager, so any other layout
            // manager makes this throw ClassCastException.
            boolean horizontal = ((CarouselLayoutManager) recyclerView.getLayoutManager()).C0();
            int inset = 0;

            // When C0() is true the line lies on x = 0 from y = inset to getStartPosition(); inset
            // is 0 for orientation 0 and E() otherwise.
            if (horizontal) {
                startX = 0.0F;
                CarouselKeyline helper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                switch (helper.orientation) {
                    case 0:
                        break;
                    default:
                        inset = helper.layoutManager.E();
                        break;
                }
                startY = inset;
                endX = 0.0F;
                endY = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getStartPosition();
            } else {
                // Otherwise the line lies on y = 0 from x = inset to getEndPosition(), with inset
                // C() for orientation 0; if C() is 8 and getEndPosition() is 1072, it runs from
                // (8, 0) to (1072, 0).
                CarouselKeyline helper = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q;
                switch (helper.orientation) {
                    case 0:
                        inset = helper.layoutManager.C();
                        break;
                    default:
                        break;
                }
                startX = inset;
                startY = 0.0F;
                endX = ((CarouselLayoutManager) recyclerView.getLayoutManager()).q.getEndPosition();
                endY = 0.0F;
            }
            canvas.drawLine(startX, startY, endX, endY, debugPaint);
        }
    }
}
