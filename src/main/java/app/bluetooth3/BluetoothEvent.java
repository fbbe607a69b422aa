package app.bluetooth3;

/** A Bluetooth change that BluetoothStateReceiver reports: the adapter turned on or off, or a device link changed. */
public interface BluetoothEvent {
}
