/*
 * Immutable snapshot fixed in one constructor call. first holds either a mode or a UI ANC gain,
 * and the class keeps no flag saying which, so readers must know what the producer sent. leftValue
 * and rightValue are separate per-earbud ints.
 */
package com.lorvevel.sdk.api.message;

/** Environment detection result: status, mode (or UI ANC gain) and level, and each earbud's value. */
public class LorvevelEnvironmentDetectionInfo {
    private final int status;
    private final double first;
    private final double second;
    private final int leftValue;
    private final int rightValue;

    public LorvevelEnvironmentDetectionInfo(int status, double first, double second, int leftValue, int rightValue) {
        this.status = status;
        this.first = first;
        this.second = second;
        this.leftValue = leftValue;
        this.rightValue = rightValue;
    }

    public int getStatus() {
        return status;
    }

    public double getFirst() {
        return first;
    }

    public double getSecond() {
        return second;
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }
}
