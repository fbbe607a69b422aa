/*
 * Immutable pair of per-earbud adaptive EQ indices, fixed at construction. Readers must check each
 * side for -1 separately, because one earbud may report without the other.
 */
package com.lorvevel.sdk.api.message;

/** Adaptive EQ index of the left and right earbud; -1 when that earbud has not reported. */
public class LorvevelAdaptiveEqInfo {
    private final int leftIndex;
    private final int rightIndex;

    public LorvevelAdaptiveEqInfo(int leftIndex, int rightIndex) {
        this.leftIndex = leftIndex;
        this.rightIndex = rightIndex;
    }

    public int getLeftIndex() {
        return leftIndex;
    }

    public int getRightIndex() {
        return rightIndex;
    }
}
