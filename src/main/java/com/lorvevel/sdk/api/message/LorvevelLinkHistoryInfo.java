/*
 * Immutable wrapper over a list kept by reference; the list itself can still change through other
 * references.
 */
package com.lorvevel.sdk.api.message;

import java.util.List;

/** The phones the earbuds remember. */
public class LorvevelLinkHistoryInfo {
    private final List<LorvevelLinkDeviceStatus> devices;

    public LorvevelLinkHistoryInfo(List<LorvevelLinkDeviceStatus> devices) {
        this.devices = devices;
    }

    public List<LorvevelLinkDeviceStatus> getDevices() {
        return devices;
    }
}
