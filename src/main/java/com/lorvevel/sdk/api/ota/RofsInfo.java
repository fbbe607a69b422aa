/*
 * Holds one read-only file system version string, the result type of
 * LorvevelFOTAControl.requestROFSVersion.
 */
package com.lorvevel.sdk.api.ota;

/** Version of the device's read-only file system image. */
public class RofsInfo {
    private final String version;

    public RofsInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
