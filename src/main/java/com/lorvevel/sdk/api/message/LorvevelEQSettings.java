/*
 * Mutable record of one EQ slot. status and categoryId are plain ints with no range checks, so
 * values outside the documented ranges pass through. eqPayload stays null unless it is set.
 */
package com.lorvevel.sdk.api.message;

/**
 * One EQ setting of the device: its category (0 default, 1..100 presets, 101..104 custom), whether
 * it is the running one (status 1), and for custom ones the PEQ payload.
 */
public class LorvevelEQSettings {
    private int categoryId;
    private int status;
    private LorvevelEQPayload eqPayload;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public LorvevelEQPayload getEqPayload() {
        return eqPayload;
    }

    public void setEqPayload(LorvevelEQPayload eqPayload) {
        this.eqPayload = eqPayload;
    }
}
