/*
 * Immutable pair of version strings fixed at construction. For a single device, the partner
 * version is whatever the producer passed, possibly null.
 */
package com.lorvevel.sdk.api.ota;

/** Firmware versions read from the device: the agent's and, for a pair, the partner's. */
public class FotaInfo {
    private final String agentVersion;
    private final String partnerVersion;

    public FotaInfo(String agentVersion, String partnerVersion) {
        this.agentVersion = agentVersion;
        this.partnerVersion = partnerVersion;
    }

    public String getAgentVersion() {
        return agentVersion;
    }

    public String getPartnerVersion() {
        return partnerVersion;
    }
}
