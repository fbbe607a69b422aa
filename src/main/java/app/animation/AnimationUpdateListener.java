/*
 * Forwards each frame of a float-valued ValueAnimator to its owner, pairing the current animated
 * value with the start value fixed at construction.
 */
package app.animation;

import android.animation.ValueAnimator;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final float startValue;
    public final AnimationTarget owner;

    public AnimationUpdateListener(AnimationTarget owner, float startValue) {
        this.owner = owner;
        this.startValue = startValue;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation.getAnimatedValue();
        // Throws ClassCastException if the animator produces values that are not Float.
        float value = ((Float) animatedValue).floatValue();
        this.owner.update(value, this.startValue);
    }
}
