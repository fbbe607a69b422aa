/*
 * FirmwareFlowFactory links BLE to the device address and SPP to the peer address.
 */
package app.fota.model;

/** The link an update is sent over. */
public enum TransportType {
    BLE,
    SPP
}
