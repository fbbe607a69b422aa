/*
 * Mutable pair of per-earbud sealing ints. Each reads zero until set, so zero cannot be told apart
 * from no report.
 */
package com.lorvevel.sdk.api.message;

/** How well each earbud seals the ear canal. */
public class LorvevelSealingInfo {
    private int leftSealing;
    private int rightSealing;

    public int getLeftSealing() {
        return leftSealing;
    }

    public void setLeftSealing(int leftSealing) {
        this.leftSealing = leftSealing;
    }

    public int getRightSealing() {
        return rightSealing;
    }

    public void setRightSealing(int rightSealing) {
        this.rightSealing = rightSealing;
    }
}
