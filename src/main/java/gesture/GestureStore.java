package gesture;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lists shared by the controls and the key-map stages: gestures holds the entries read
 * from the earbuds (and those last set), pendingGestures the entries a set request sends.
 */
public final class GestureStore {
    public static List gestures = new ArrayList<>();
    public static List pendingGestures = new ArrayList<>();
}
