/*
 * A plain holder of link settings; the constructor fills in the address, type and packet size.
 */
package link;

import app.bluetooth4.LinkType;

import java.util.UUID;

/**
 * What a host needs to open a link: the device address, the link type, the largest chunk sent at
 * once, the service UUID, and (LE audio) the related address of the same device.
 */
public class ConnectParams {
    public String targetAddress;
    public LinkType linkType;
    public int packetSize;
    /**
     * Not set by the constructor, so it stays null until a caller assigns it; relatedMac is the
     * same.
     */
    public UUID uuid;
    public String relatedMac;

    public ConnectParams(String bdAddr, LinkType linkType, int packetSize) {
        this.targetAddress = bdAddr;
        this.linkType = linkType;
        this.packetSize = packetSize;
    }
}
