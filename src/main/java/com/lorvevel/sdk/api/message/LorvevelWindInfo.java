/*
 * Immutable pair fixed at construction; the level is stored as given rather than derived from
 * speed here.
 */
package com.lorvevel.sdk.api.message;

/** Wind detection: the wind speed and the level it maps to. */
public class LorvevelWindInfo {
    private final double speed;
    private final int level;

    public LorvevelWindInfo(double speed, int level) {
        this.speed = speed;
        this.level = level;
    }

    public double getSpeed() {
        return speed;
    }

    public int getLevel() {
        return level;
    }
}
