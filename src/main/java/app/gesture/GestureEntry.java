/*
 * Mutable pair of a gesture id and the action id assigned to it; the no-argument constructor
 * leaves both at 0.
 */
package app.gesture;

public final class GestureEntry {

    public int gestureId;

    public int actionId;

    public GestureEntry(int gestureId, int actionId) {
        this.gestureId = gestureId;
        this.actionId = actionId;
    }

    @Override
    public final String toString() {
        return "GestureInfo{"
                + "gestureId=" + gestureId
                + ", actionId=" + actionId
                + "}";
    }

    public GestureEntry() {
    }
}
