/*
 * Immutable container of six response curves, three per earbud, plus a both flag. The arrays are
 * kept by reference, not copied, so a caller that changes one after construction changes what the
 * getters return.
 */
package com.lorvevel.sdk.api.message;

/**
 * Full adaptive ANC filter responses (L, R and error-sensor curves) of the left and right earbud;
 * a side that did not report stays null.
 */
public class LorvevelFullAdaptiveAncPerformanceInfo {
    /**
     * Set by the producer and not checked against which arrays are null, so readers should test
     * each array as well.
     */
    private final boolean both;
    private final double[] leftFilterL;
    private final double[] leftFilterR;
    private final double[] leftFilterES;
    private final double[] rightFilterL;
    private final double[] rightFilterR;
    private final double[] rightFilterES;

    /**
     * The left arrays come first, then the right, each in L, R, ES order.
     */
    public LorvevelFullAdaptiveAncPerformanceInfo(boolean both, double[] leftFilterL, double[] leftFilterR, double[] leftFilterES,
                                                  double[] rightFilterL, double[] rightFilterR, double[] rightFilterES) {
        this.both = both;
        this.leftFilterL = leftFilterL;
        this.leftFilterR = leftFilterR;
        this.leftFilterES = leftFilterES;
        this.rightFilterL = rightFilterL;
        this.rightFilterR = rightFilterR;
        this.rightFilterES = rightFilterES;
    }

    public boolean isBoth() {
        return both;
    }

    public double[] getLeftFilterL() {
        return leftFilterL;
    }

    public double[] getLeftFilterR() {
        return leftFilterR;
    }

    public double[] getLeftFilterES() {
        return leftFilterES;
    }

    public double[] getRightFilterL() {
        return rightFilterL;
    }

    public double[] getRightFilterR() {
        return rightFilterR;
    }

    public double[] getRightFilterES() {
        return rightFilterES;
    }
}
