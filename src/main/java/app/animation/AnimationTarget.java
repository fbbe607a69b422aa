/*
 * One-method callback that takes each frame's value together with the start value.
 */
package app.animation;

/**
 * Receives each animated value together with the value the animation started from.
 */
public interface AnimationTarget {
    void update(float value, float startValue);
}
