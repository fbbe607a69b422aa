/*
 * Wraps the capability array by reference and tests bits in it.
 */
package com.lorvevel.sdk.api.message;

/** The audio feature capability bits the device reported, as raw bytes. */
public class LorvevelFeatureCapabilities {
    private final byte[] capabilities;

    public LorvevelFeatureCapabilities(byte[] capabilities) {
        this.capabilities = capabilities;
    }

    public byte[] getCapabilities() {
        return capabilities;
    }

    /** Whether the firmware takes the ANC sync mode byte: bit 0 of the first capability byte. */
    public boolean isAncSyncModeSupport() {
        // A null or empty array gives false. For example, a first byte of 0x03 has bit 0 set and
        // gives true, while 0x02 gives false.
        return capabilities != null && capabilities.length > 0 && (capabilities[0] & 0x01) != 0;
    }
}
