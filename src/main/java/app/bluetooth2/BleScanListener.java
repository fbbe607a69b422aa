/*
 * A ScanListener that only keeps the GattClient passed to its constructor, exposed as a public
 * final field.
 */
package app.bluetooth2;

import app.ble.device.GattClient;

public final class BleScanListener implements ScanListener {
    public final GattClient bleClient;

    public BleScanListener(GattClient bleClient) {
        this.bleClient = bleClient;
    }
}
