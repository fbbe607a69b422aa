/*
 * Keeps one RenderScript context, one blur script and one input/output allocation pair. prepare
 * must run for each bitmap to blur, since the allocations are built from that bitmap. release
 * frees everything, and a later prepare builds the context and script anew.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * The RenderScript state behind CustomRealtimeBlurView: a Gaussian blur script and its input and
 * output allocations, sized for the view's downscaled bitmap. maxRadius caps the blur radius.
 */
public final class BlurHolder {
    /**
     * Can only lower the limit. With maxRadius 30 a radius of 40 still becomes 25, with maxRadius
     * 10 it becomes 10, and a radius of 0 becomes 0.1.
     */
    public final int maxRadius;
    public RenderScript renderScript;
    /**
     * Held as Object and cast at each use; null before the first prepare and after release.
     */
    public Object blurScript;
    public Object inputAllocation;
    public Object outputAllocation;

    public BlurHolder(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    /** Sets up the script (once) and allocations shaped like bitmap, with the given radius. */
    public final void prepare(Context context, Bitmap bitmap, float radius) {
        if (this.renderScript == null) {
            this.renderScript = RenderScript.create(context);
            this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));
        }
        // ScriptIntrinsicBlur accepts radii in (0, 25].
        ((ScriptIntrinsicBlur) this.blurScript).setRadius(Math.max(0.1f, Math.min(Math.min(radius, this.maxRadius), 25.0f)));
        // Frees the old allocations first, so repeated prepare calls do not pile them up.
        destroyAllocations();
        Allocation input = Allocation.createFromBitmap(this.renderScript, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        this.inputAllocation = input;
        // The output is typed like the input, so it matches the bitmap's size and format.
        this.outputAllocation = Allocation.createTyped(this.renderScript, input.getType());
    }

    public final void release() {
        destroyAllocations();
        // The script and allocations are destroyed before the context they were made from.
        if (this.blurScript != null) {
            ((ScriptIntrinsicBlur) this.blurScript).destroy();
            this.blurScript = null;
        }
        if (this.renderScript != null) {
            this.renderScript.destroy();
            this.renderScript = null;
        }
    }

    private void destroyAllocations() {
        if (this.inputAllocation != null) {
            ((Allocation) this.inputAllocation).destroy();
            this.inputAllocation = null;
        }
        if (this.outputAllocation != null) {
            ((Allocation) this.outputAllocation).destroy();
            this.outputAllocation = null;
        }
    }
}
