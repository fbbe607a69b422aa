package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;
import f9.h_2;
import n9.l_2;

import java.util.ArrayList;

/**
 * Kind 0 wraps a connection change in a GattResult that holds only the status. Listeners therefore
 * judge it by status, not by the new state. Other kinds build a GattCodeResult from the second
 * int.
 */
public final class ConnectionStateNotifier implements Runnable {
    public final int kind;
    public final BluetoothGatt gatt;
    public final int status;
    public final int newState;
    public final GattClient client;

    public ConnectionStateNotifier(BluetoothGatt bluetoothGatt, int status, int newState, GattClient cb, int kind) {
        this.kind = kind;
        this.gatt = bluetoothGatt;
        this.status = status;
        this.newState = newState;
        this.client = cb;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // i.e. onConnectionStateChange()
                BluetoothGatt bluetoothGatt = this.gatt;
                h_2.v(bluetoothGatt, "$gatt");
                h_2.v(this.client, "this$0");
                GattResult gattResult = new GattResult(bluetoothGatt, this.status);
                for (l_2 callback : (ArrayList<l_2>) this.client.callbacks) {
                    callback.n(gattResult);
                }
                return;
            default:
                // i.e. onMtuChanged()
                BluetoothGatt bluetoothGatt2 = this.gatt;
                h_2.v(bluetoothGatt2, "$gatt");
                h_2.v(this.client, "this$0");
                // Called in registration order; a throwing listener ends the loop.
                GattCodeResult gattResult2 = new GattCodeResult(bluetoothGatt2, this.newState);
                for (l_2 callback2 : (ArrayList<l_2>) this.client.callbacks) {
                    callback2.n(gattResult2);
                }
                return;
        }
    }
}
