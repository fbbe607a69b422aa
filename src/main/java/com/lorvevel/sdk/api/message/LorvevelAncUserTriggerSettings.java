/*
 * Mutable holder with separate left and right fields for the offsets and the raw ANC data, plus a
 * shared status, filter, mode and file paths. Nothing ties the fields together: every setter
 * stores its value as given and arrays are kept by reference. Unset ints read as zero, and unset
 * paths and arrays read as null.
 */
package com.lorvevel.sdk.api.message;

/** ANC user-trigger (fit test) settings and results for each earbud. */
public class LorvevelAncUserTriggerSettings {
    private int status;
    /**
     * filter and ancPassthruFilter are separate fields, and no link between them is enforced.
     */
    private int filter;
    private int ancMode;
    private int ancPassthruFilter;
    /**
     * inputPath and outputPath are plain strings stored as given; no file access happens in this
     * class.
     */
    private String inputPath;
    private String outputPath;
    /**
     * The offsets are per side and independent, and a zero offset cannot be told apart from one
     * that was never set.
     */
    private int leftAncOffset;
    private int rightAncOffset;
    private byte[] leftAncData;
    private byte[] rightAncData;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getAncMode() {
        return ancMode;
    }

    public void setAncMode(int ancMode) {
        this.ancMode = ancMode;
    }

    public int getAncPassthruFilter() {
        return ancPassthruFilter;
    }

    public void setAncPassthruFilter(int ancPassthruFilter) {
        this.ancPassthruFilter = ancPassthruFilter;
    }

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public int getLeftAncOffset() {
        return leftAncOffset;
    }

    public void setLeftAncOffset(int leftAncOffset) {
        this.leftAncOffset = leftAncOffset;
    }

    public int getRightAncOffset() {
        return rightAncOffset;
    }

    public void setRightAncOffset(int rightAncOffset) {
        this.rightAncOffset = rightAncOffset;
    }

    public byte[] getLeftAncData() {
        return leftAncData;
    }

    public void setLeftAncData(byte[] leftAncData) {
        this.leftAncData = leftAncData;
    }

    public byte[] getRightAncData() {
        return rightAncData;
    }

    public void setRightAncData(byte[] rightAncData) {
        this.rightAncData = rightAncData;
    }
}
