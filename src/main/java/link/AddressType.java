/*
 * A single-constant enum; LE carries 2, the value of BluetoothDevice.TRANSPORT_LE.
 */
package link;

/** Transport of a GATT connection; getValue is the transport argument of connectGatt. */
public enum AddressType {
    LE(2);

    private final int value;

    AddressType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
