/*
 * Maps an input in 0..1 linearly onto 0.4..1.
 */
package app.animation;

import com.google.android.material.math.MathUtils;

public final class EaseInterpolator extends FloatInterpolator {
    @Override
    public final float interpolate(float startValue, float duration) {
        // An input of 0.5 gives 0.4 + 0.6 × 0.5 = 0.7.
        float progress = MathUtils.lerp(0.4F, 1F, startValue);
        return progress;
    }
}
