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
}
