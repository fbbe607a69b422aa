package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import n9.a_2;
import o9.i_2;

public final class MtuRequester extends i_2 implements a_2 {
    public final GattClient client;
    public final int mtu;

    public MtuRequester(GattClient cb, int i) {
        super(0);
        this.client = cb;
        this.mtu = i;
    }

    @Override
    public final Object c() {
        BluetoothGatt bluetoothGatt = this.client.gatt;
        // False when there is no handle or the request could not start. The granted MTU arrives
        // later through onMtuChanged.
        return Boolean.valueOf(bluetoothGatt != null && bluetoothGatt.requestMtu(this.mtu));
    }
}
