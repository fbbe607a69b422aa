/*
 * Holds an int kind together with display metrics as one value whose fields are set only by the
 * constructor.
 */
package engine;

import android.util.DisplayMetrics;

/**
 * The display metrics that the memory size calculator sizes its pools from.
 */
public final class ScreenDimensions {
    public final int kind;
    public final DisplayMetrics displayMetrics;

    public ScreenDimensions(int kind, DisplayMetrics displayMetrics) {
        this.kind = kind;
        this.displayMetrics = displayMetrics;
    }
}
