/*
 * Mutable EQ description that setEQSetting takes and that LorvevelEQSettings carries. The band
 * list starts as an empty LinkedList and can be replaced as a whole; the gains, calibration and
 * sample rates sit beside it. No field is validated, and bandCount is kept apart from the list, so
 * the two can disagree.
 */
package com.lorvevel.sdk.api.message;

import java.util.LinkedList;
import java.util.List;

/**
 * A parametric EQ: the bands (IIR parameters), how many are in use, the overall gain, and the
 * sample rates the coefficients are made for.
 */
public class LorvevelEQPayload {
    /**
     * index is stored as given, with no range check.
     */
    private int index;
    /**
     * The number of bands in use, set by callers; the list itself may hold more or fewer entries.
     */
    private float bandCount;
    /**
     * Never null on a new payload, but setIirParams accepts null and replaces the list by
     * reference.
     */
    private List<EQIDParam> iirParams = new LinkedList<>();
    /**
     * The single rate these coefficients target, next to allSampleRates, which lists every rate
     * and is stored by reference.
     */
    private int sampleRate;
    private int[] allSampleRates;
    /**
     * The left and right gains are stored separately, and calibration is a further independent
     * value.
     */
    private float leftGain;
    private float rightGain;
    private float calibration;

    /** One band: filter type (LorvevelEQBandType value), centre frequency in Hz, gain in dB and Q. */
    public static class EQIDParam {
        private int bandType;
        private float frequency;
        private float gainValue;
        private float qValue;

        public int getBandType() {
            return bandType;
        }

        public void setBandType(int bandType) {
            this.bandType = bandType;
        }

        public float getFrequency() {
            return frequency;
        }

        public void setFrequency(float frequency) {
            this.frequency = frequency;
        }

        public float getGainValue() {
            return gainValue;
        }

        public void setGainValue(float gainValue) {
            this.gainValue = gainValue;
        }

        public float getQValue() {
            return qValue;
        }

        public void setQValue(float qValue) {
            this.qValue = qValue;
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getBandCount() {
        return bandCount;
    }

    public void setBandCount(float bandCount) {
        this.bandCount = bandCount;
    }

    public List<EQIDParam> getIirParams() {
        return iirParams;
    }

    public void setIirParams(List<EQIDParam> iirParams) {
        this.iirParams = iirParams;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int[] getAllSampleRates() {
        return allSampleRates;
    }

    public void setAllSampleRates(int[] allSampleRates) {
        this.allSampleRates = allSampleRates;
    }

    public float getLeftGain() {
        return leftGain;
    }

    public void setLeftGain(float leftGain) {
        this.leftGain = leftGain;
    }

    public float getRightGain() {
        return rightGain;
    }

    public void setRightGain(float rightGain) {
        this.rightGain = rightGain;
    }

    public float getCalibration() {
        return calibration;
    }

    public void setCalibration(float calibration) {
        this.calibration = calibration;
    }
}
