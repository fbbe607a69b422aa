/*
 * Queued connection-lifecycle steps for a GattClient, chosen by kind: 0 tears down, 1 connects, 2
 * starts service discovery, and any other value shuts down the executor. Each returns whether the
 * step was started.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GattConnector extends Lambda implements Function0 {
    public final int kind;
    public final GattClient client;

    public GattConnector(GattClient cb, int i) {
        super(0);
        this.kind = i;
        this.client = cb;
    }

    public final Boolean perform() {
        GattClient cb = this.client;
        switch (this.kind) {
            case 0:
                BluetoothGatt gatt = cb.gatt;
                if (gatt != null) {
                    gatt.close();
                }
                BluetoothGatt bluetoothGatt = cb.gatt;
                if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                }
                // Cleared so later steps see no connection and return false.
                cb.gatt = null;
                return Boolean.TRUE;
            case 1:
                // autoConnect false makes a direct attempt; transport 2 is
                // BluetoothDevice.TRANSPORT_LE. The outcome arrives later through
                // onConnectionStateChange.
                cb.gatt = cb.device.connectGatt(cb.context, false, cb.gattCallback, 2);
                return cb.gatt != null;
            case 2:
                BluetoothGatt bluetoothGatt2 = cb.gatt;
                boolean z = true;
                // False when not connected or when the request is refused; results come through
                // onServicesDiscovered.
                if (bluetoothGatt2 == null || !bluetoothGatt2.discoverServices()) {
                    z = false;
                }
                return z;
            default:
                // Tasks already queued still run, but later submits are rejected.
                cb.executor.shutdown();
                return Boolean.TRUE;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return perform();
            case 1:
                return perform();
            case 2:
                return perform();
            default:
                return perform();
        }
    }
}
