/*
 * Turns a connection-state or MTU callback into an event and delivers it to every listener in
 * GattClient.callbacks, running as a task on the client's executor. Kind 0 wraps the status in a
 * GattResult; other kinds wrap the value held in newState in a GattCodeResult.
 */
package app.ble.gatt2;

import android.bluetooth.BluetoothGatt;

import java.util.ArrayList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(bluetoothGatt, "$gatt");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                // Only the status is passed on; newState is not part of the GattResult.
                GattResult gattResult = new GattResult(bluetoothGatt, this.status);
                for (Function1 callback : new ArrayList<Function1>(this.client.callbacks)) {
                    callback.invoke(gattResult);
                }
                return;
            default:
                // i.e. onMtuChanged()
                BluetoothGatt bluetoothGatt2 = this.gatt;
                Intrinsics.checkNotNullParameter(bluetoothGatt2, "$gatt");
                Intrinsics.checkNotNullParameter(this.client, "this$0");
                // For onMtuChanged, GattCallbackHandler passes the mtu as status and the
                // callback's status as newState, so this GattCodeResult carries the status, not
                // the mtu.
                GattCodeResult gattResult2 = new GattCodeResult(bluetoothGatt2, this.newState);
                for (Function1 callback2 : new ArrayList<Function1>(this.client.callbacks)) {
                    callback2.invoke(gattResult2);
                }
                return;
        }
    }
}
