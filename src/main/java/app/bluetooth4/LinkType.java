/*
 * Link kinds: serial port profile, GATT over LE or BR/EDR, or unknown.
 */
package app.bluetooth4;

public enum LinkType {
    SPP, GATT_LE, GATT_BREDR, UNKNOWN
}
