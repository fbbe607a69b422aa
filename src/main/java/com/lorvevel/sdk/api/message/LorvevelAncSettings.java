/*
 * Mutable set of ANC and pass-through values that the app fills and reads back between requests.
 * filter holds a UI_ANC_FILTER ordinal, and queryGain uses such an ordinal to pick one of the two
 * stored gains. clear resets the scalar fields so the same instance can be reused.
 */
package com.lorvevel.sdk.api.message;

/** ANC and pass-through settings: the UI filter, the gains, the raw filter byte and mode. */
public class LorvevelAncSettings {
    private int filter;
    /**
     * gain is stored apart from ancGain and passthruGain, and queryGain never reads it.
     */
    private double gain;
    private double ancGain;
    private double passthruGain;
    private int ancPassthruFilter;
    private int ancMode;
    private int syncMode;
    private boolean saveOrNot;
    private byte[] ancData;

    /** Filters the UI offers; the ordinal is the filter value the app passes. */
    public enum UI_ANC_FILTER {
        /**
         * Order matters because queryGain compares ordinals: ANC1..ANC4 must stay next to each
         * other, and inserting a constant shifts every later value.
         */
        OFF,
        ANC1,
        ANC2,
        ANC3,
        ANC4,
        PassThrough1,
        PassThrough2,
        PassThrough3,
        HybridPassThrough1,
        HybridPassThrough2,
        HybridPassThrough3,
        VividPassThrough1,
        VividPassThrough2,
        VividPassThrough3
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public double getGain() {
        return gain;
    }

    public void setGain(double gain) {
        this.gain = gain;
    }

    public double getAncGain() {
        return ancGain;
    }

    public void setAncGain(double ancGain) {
        this.ancGain = ancGain;
    }

    public double getPassthruGain() {
        return passthruGain;
    }

    public void setPassthruGain(double passthruGain) {
        this.passthruGain = passthruGain;
    }

    public int getAncPassthruFilter() {
        return ancPassthruFilter;
    }

    public void setAncPassthruFilter(int ancPassthruFilter) {
        this.ancPassthruFilter = ancPassthruFilter;
    }

    public int getAncMode() {
        return ancMode;
    }

    public void setAncMode(int ancMode) {
        this.ancMode = ancMode;
    }

    public int getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(int syncMode) {
        this.syncMode = syncMode;
    }

    public boolean getSaveOrNot() {
        return saveOrNot;
    }

    public void setSaveOrNot(boolean saveOrNot) {
        this.saveOrNot = saveOrNot;
    }

    /** The gain that goes with the filter: the ANC gain for ANC filters, else the pass-through gain. */
    public double queryGain(int filter) {
        // For example, filter 2 (ANC2) lies in 1..4 and returns ancGain, while filter 0 (OFF) or 5
        // (PassThrough1) lies outside and returns passthruGain, so OFF also gets the pass-through
        // gain.
        return filter >= UI_ANC_FILTER.ANC1.ordinal() && filter <= UI_ANC_FILTER.ANC4.ordinal() ? ancGain : passthruGain;
    }

    public byte[] getAncData() {
        return ancData;
    }

    public void setAncData(byte[] ancData) {
        this.ancData = ancData;
    }

    /**
     * Resets every scalar to zero or false but leaves ancData untouched, so the earlier raw bytes
     * survive a clear.
     */
    public void clear() {
        filter = 0;
        gain = 0;
        ancGain = 0;
        passthruGain = 0;
        ancPassthruFilter = 0;
        ancMode = 0;
        syncMode = 0;
        saveOrNot = false;
    }
}
