/*
 * Four outcomes, each with a fixed lowercase text that getDescription returns, such as "timeout"
 * for STATUS_TIMEOUT rather than the constant name.
 */
package com.lorvevel.sdk.api.utils;

/** Outcome of a request, handed to LorvevelDeviceListener with the result message. */
public enum LorvevelStatusCode {
    STATUS_SUCCESS("success"),
    STATUS_FAIL("fail"),
    STATUS_TIMEOUT("timeout"),
    STATUS_CANCEL("cancel");

    private final String description;

    LorvevelStatusCode(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
