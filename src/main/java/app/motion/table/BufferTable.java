/*
 * Reads fields out of a ByteBuffer through a vtable of 16-bit offsets; a second constructor fills
 * the same four fields from a view's theme motion attributes instead.
 */
package app.motion.table;

import android.content.Context;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.calvovel.ows.R;
import com.google.android.material.resources.MaterialAttributes;

import holder.InstanceHolder;

import java.nio.ByteBuffer;

import theme.ThemeValues;

public abstract class BufferTable
{
    public Object mByteBuffer;

    public int mPosition;

    public int mVTableLocation;

    public int mVTableSize;

    public BufferTable()
    {
        // The no-argument constructor creates the shared InstanceHolder only when none exists yet.
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new InstanceHolder();
        }
    }

    public final int __offset(int paramInt)
    {
        // Offsets at or past the vtable size give 0; with size 8, offset 10 gives 0 and offset 4
        // reads the short at the vtable location plus 4.
        if (paramInt < this.mVTableSize) {
            return ((ByteBuffer) this.mByteBuffer).getShort(this.mVTableLocation + paramInt);
        }
        return 0;
    }

    public final void __reset(int position, ByteBuffer byteBuffer)
    {
        this.mByteBuffer = byteBuffer;
        int vTableSize = 0;
        if (byteBuffer != null)
        {
            this.mPosition = position;
            // The int at position is subtracted to find the vtable: position 100 holding 12 gives
            // a vtable at 88, whose first short is its size.
            this.mVTableLocation = (position - byteBuffer.getInt(position));
            vTableSize = ((ByteBuffer) this.mByteBuffer).getShort(this.mVTableLocation);
        }
        else
        {
            // A null buffer zeroes position, location and size, so later lookups with non-negative
            // offsets return 0.
            this.mPosition = 0;
            this.mVTableLocation = 0;
        }
        this.mVTableSize = vTableSize;
    }

    public BufferTable(View view)
    {
        // Motion interpolator and durations resolved from the theme, with fallbacks
        Context context = view.getContext();
        this.mByteBuffer = ThemeValues.resolveInterpolator(context, R.attr.motionEasingStandardDecelerateInterpolator,
                PathInterpolatorCompat.create(0.0F, 0.0F, 0.0F, 1.0F));
        this.mPosition = MaterialAttributes.resolveInteger(context, R.attr.motionDurationMedium2, 300);
        this.mVTableLocation = MaterialAttributes.resolveInteger(context, R.attr.motionDurationShort3, 150);
        this.mVTableSize = MaterialAttributes.resolveInteger(context, R.attr.motionDurationShort2, 100);
    }
}
