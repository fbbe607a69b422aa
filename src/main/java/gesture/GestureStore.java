/*
 * Both lists are static and start empty, so every stage and control that reads them shares the
 * same two instances. The class only holds them.
 */
package gesture;

import app.gesture.GestureEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lists shared by the controls and the key-map stages: savedGestures holds the entries read
 * from the earbuds (and those last set), pendingGestures the entries a set request sends.
 */
public final class GestureStore {
    public static List<GestureEntry> savedGestures = new ArrayList<>();
    public static List<GestureEntry> pendingGestures = new ArrayList<>();
}
