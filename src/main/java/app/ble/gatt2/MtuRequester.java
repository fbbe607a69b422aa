/*
 * Queued MTU request: false when there is no connection or requestMtu refuses, true when the
 * request was sent; the negotiated outcome arrives later through onMtuChanged as a GattCodeResult.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MtuRequester extends Lambda implements Function0 {
    public final GattClient client;
    public final int mtu;

    public MtuRequester(GattClient cb, int i) {
        super(0);
        this.client = cb;
        this.mtu = i;
    }

    @Override
    public final Object invoke() {
        BluetoothGatt bluetoothGatt = this.client.gatt;
        return Boolean.valueOf(bluetoothGatt != null && bluetoothGatt.requestMtu(this.mtu));
    }
}
