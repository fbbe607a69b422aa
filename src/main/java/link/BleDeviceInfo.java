/*
 * Extends ConnectParams with GATT-specific fields, defaulting to LE transport and an MTU of 512.
 * The fields without defaults stay null or 0 until a caller sets them.
 */
package link;

import app.bluetooth4.LinkType;

import java.util.UUID;

/** Parameters of a GATT link: service and TX/RX characteristic UUIDs, MTU and priority. */
public class BleDeviceInfo extends ConnectParams {
    /**
     * AddressType has only LE, so this is never another transport.
     */
    public AddressType addressType = AddressType.LE;
    public UUID txUUID;
    public UUID rxUUID;
    public int linkOption;
    public int mtu = 512;
    public int connectionPriority;
    public int scanRetry;

    public BleDeviceInfo(String bdAddr, LinkType linkType, int packetSize) {
        super(bdAddr, linkType, packetSize);
    }

    /** GATT over LE with 512-byte chunks, the size the connector uses. */
    public BleDeviceInfo(String bdAddr) {
        this(bdAddr, LinkType.GATT_LE, 512);
    }
}
