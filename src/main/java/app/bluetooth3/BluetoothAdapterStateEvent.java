/*
 * Immutable event; toString prints it in data-class form, for example
 * BluetoothAdapterStateEvent(enabled=true).
 */
package app.bluetooth3;

/** The Bluetooth adapter turned on (enabled) or off. */
public final class BluetoothAdapterStateEvent implements BluetoothEvent {
    public final boolean enabled;

    public BluetoothAdapterStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return "BluetoothAdapterStateEvent(enabled=" + enabled + ")";
    }
}
