/*
 * Immutable set of six full adaptive ANC values, all fixed by the constructor. There are no
 * setters, so a changed setting needs a new instance.
 */
package com.lorvevel.sdk.api.message;

/** Full adaptive ANC settings. */
public class LorvevelFullAdaptiveAncInfo {
    private final int mode;
    private final int powerSavingMode;
    /**
     * activeRate and passiveRate are stored as independent ints, and nothing checks how they
     * relate.
     */
    private final int activeRate;
    private final int passiveRate;
    private final int freezeEngineeringMode;
    private final int coefficientUpdateTime;

    /**
     * The argument order matches the field order, and all six are ints, so swapping two of them
     * still compiles without warning.
     */
    public LorvevelFullAdaptiveAncInfo(int mode, int powerSavingMode, int activeRate, int passiveRate, int freezeEngineeringMode,
                                       int coefficientUpdateTime) {
        this.mode = mode;
        this.powerSavingMode = powerSavingMode;
        this.activeRate = activeRate;
        this.passiveRate = passiveRate;
        this.freezeEngineeringMode = freezeEngineeringMode;
        this.coefficientUpdateTime = coefficientUpdateTime;
    }

    public int getMode() {
        return mode;
    }

    public int getPowerSavingMode() {
        return powerSavingMode;
    }

    public int getActiveRate() {
        return activeRate;
    }

    public int getPassiveRate() {
        return passiveRate;
    }

    public int getFreezeEngineeringMode() {
        return freezeEngineeringMode;
    }

    public int getCoefficientUpdateTime() {
        return coefficientUpdateTime;
    }
}
