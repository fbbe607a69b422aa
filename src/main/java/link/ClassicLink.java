/*
 * Adds only constructors to ConnectParams. The one-argument form fixes SPP and 1100-byte packets,
 * and leaves uuid and relatedMac null.
 */
package link;

import app.bluetooth4.LinkType;

/** Parameters of an SPP (RFCOMM) link. */
public class ClassicLink extends ConnectParams {
    public ClassicLink(String bdAddr, LinkType linkType, int packetSize) {
        super(bdAddr, linkType, packetSize);
    }

    /** SPP with 1100-byte chunks, the size the connector uses. */
    public ClassicLink(String bdAddr) {
        this(bdAddr, LinkType.SPP, 1100);
    }
}
