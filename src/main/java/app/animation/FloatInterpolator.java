/*
 * Subclasses supply the mapping; the base class adds no state or behaviour.
 */
package app.animation;

/**
 * Maps an animation input to an output value.
 */
public abstract class FloatInterpolator {
    public abstract float interpolate(float startValue, float duration);
}
