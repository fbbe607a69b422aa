/*
 * Pinch-zoom handler for a scalable list view. Each scale event measures the current zoom from the
 * view's shared Matrix, scales that matrix about the gesture focus with the result clamped to the
 * view's minScale and maxScale, calls keepInBounds on the view and then redraws it.
 */
package app.ui.common;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import com.calvovel.ows.custom.CustomScalableRecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final CustomScalableRecyclerView view;

    public ZoomScaleListener(CustomScalableRecyclerView view) {
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        Intrinsics.checkNotNullParameter(scaleGestureDetector, "detector");
        final CustomScalableRecyclerView view = this.view;
        final Matrix matrix = view.matrix;
        // Matrix.getValues fills a 3x3 matrix in row order; index 0 is the x scale and index 3 is
        // the y skew.
        float[] values = new float[9];
        matrix.getValues(values);
        // Current zoom taken from the matrix's scale and skew components.
        float currentScale = (float) Math.sqrt((float) Math.pow((double) values[0], 2) + (float) Math.pow((double) values[3], 2));
        float nextScale = currentScale * scaleGestureDetector.getScaleFactor();
        // Scaling runs if the current or the next zoom lies strictly inside the range. When both
        // lie outside, for example when the view is already at max and the user keeps spreading,
        // the event is reported as unhandled.
        if ((currentScale > view.minScale && currentScale < view.maxScale) || (nextScale > view.minScale && nextScale < view.maxScale)) {
            // Both axes get the same factor, clamped so the zoom lands exactly on a bound: with
            // current 1.0, max 3.0 and factor 4, next is 4 > 3, so postScale uses 3/1 = 3.
            view.matrix.postScale(nextScale < view.minScale ? view.minScale / currentScale : nextScale > view.maxScale ? view.maxScale / currentScale : scaleGestureDetector.getScaleFactor(), nextScale < view.minScale ? view.minScale / currentScale : nextScale > view.maxScale ? view.maxScale / currentScale : scaleGestureDetector.getScaleFactor(), scaleGestureDetector.getFocusX(), scaleGestureDetector.getFocusY());
            // Runs before invalidate so the redraw uses the adjusted matrix.
            CustomScalableRecyclerView.keepInBounds(view);
            view.invalidate();
        } else {
            return false;
        }
        return true;
    }
}
