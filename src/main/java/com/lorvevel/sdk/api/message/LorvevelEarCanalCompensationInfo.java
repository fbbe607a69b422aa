/*
 * Mutable holder of seven independent int fields filled through setters. None is validated, and
 * each reads zero until set. The class only stores the values; any meaning of the numbers comes
 * from the code that fills it.
 */
package com.lorvevel.sdk.api.message;

/** Ear canal compensation: on/off, its status and filters. */
public class LorvevelEarCanalCompensationInfo {
    /**
     * On/off is an int rather than a boolean, so callers compare it against the numeric values the
     * device uses.
     */
    private int earCanalCompensationOnOff;
    private int earCanalCompensationStatus;
    private int earCanalCompensationFilter;
    /**
     * defaultFilter, filter and earCanalCompensationFilter are three separate fields; setting one
     * never changes another.
     */
    private int defaultFilter;
    private int filter;
    /**
     * targetDeviceChannel and behavior match the same-named fields of LorvevelMyBudsInfo, but they
     * are stored here independently.
     */
    private int targetDeviceChannel;
    private int behavior;

    public int getEarCanalCompensationOnOff() {
        return earCanalCompensationOnOff;
    }

    public void setEarCanalCompensationOnOff(int earCanalCompensationOnOff) {
        this.earCanalCompensationOnOff = earCanalCompensationOnOff;
    }

    public int getEarCanalCompensationStatus() {
        return earCanalCompensationStatus;
    }

    public void setEarCanalCompensationStatus(int earCanalCompensationStatus) {
        this.earCanalCompensationStatus = earCanalCompensationStatus;
    }

    public int getEarCanalCompensationFilter() {
        return earCanalCompensationFilter;
    }

    public void setEarCanalCompensationFilter(int earCanalCompensationFilter) {
        this.earCanalCompensationFilter = earCanalCompensationFilter;
    }

    public int getDefaultFilter() {
        return defaultFilter;
    }

    public void setDefaultFilter(int defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getTargetDeviceChannel() {
        return targetDeviceChannel;
    }

    public void setTargetDeviceChannel(int targetDeviceChannel) {
        this.targetDeviceChannel = targetDeviceChannel;
    }

    public int getBehavior() {
        return behavior;
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }
}
