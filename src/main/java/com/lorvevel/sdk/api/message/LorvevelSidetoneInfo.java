/*
 * Immutable pair fixed at construction. level is kept even when on is false, and no range is
 * enforced.
 */
package com.lorvevel.sdk.api.message;

/** Sidetone (hearing one's own voice in calls): on/off and level. */
public class LorvevelSidetoneInfo {
    private final boolean on;
    private final int level;

    public LorvevelSidetoneInfo(boolean on, int level) {
        this.on = on;
        this.level = level;
    }

    public boolean isOn() {
        return on;
    }

    public int getLevel() {
        return level;
    }
}
