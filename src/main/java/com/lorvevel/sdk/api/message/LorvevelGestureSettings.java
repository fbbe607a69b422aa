/*
 * Immutable pair of two ints set once in the constructor. Neither id is checked, so any value is
 * accepted.
 */
package com.lorvevel.sdk.api.message;

/** One key binding: the gesture and the action it triggers. */
public class LorvevelGestureSettings {
    private final int gestureId;
    private final int actionId;

    public LorvevelGestureSettings(int gestureId, int actionId) {
        this.gestureId = gestureId;
        this.actionId = actionId;
    }

    public int getGestureId() {
        return gestureId;
    }

    public int getActionId() {
        return actionId;
    }
}
