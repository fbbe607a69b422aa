package app.animation;

import app.devicesearch.EarphoneNameHolder;
import app.math.MathUtils;

public final class EaseInterpolator extends EarphoneNameHolder {
    @Override
    public final float interpolate(float startValue, float duration) {
        // duration is ignored, so the result depends only on startValue.
        float progress = MathUtils.lerp(0.4F, 1F, startValue);
        return progress;
    }
}
