/*
 * Runs as a task that wraps the gatt handle and status into one GattErrorResult and passes that
 * same object to every callback the client holds when the task runs.
 */
package events;

import android.bluetooth.BluetoothGatt;
import app.ble.gatt2.GattClient;
import app.ble.gatt2.GattErrorResult;
import java.util.ArrayList;
import kotlin.jvm.functions.Function1;

/**
 * Delivers the end of service discovery to the client's listeners as a GattErrorResult, which
 * holds only the status.
 */
public final class GattStatusNotifier implements Runnable {
    public final BluetoothGatt gatt;
    public final int status;
    public final GattClient client;
    public final int kind;

    public GattStatusNotifier(BluetoothGatt gatt, int status, GattClient client, int kind) {
        this.gatt = gatt;
        this.status = status;
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final void run() {
        GattErrorResult result = new GattErrorResult(this.gatt, this.status);
        // Loops over a snapshot, so callbacks added or removed during an invoke take effect only
        // from the next notification.
        for (Function1 callback : new ArrayList<Function1>(this.client.callbacks)) {
            callback.invoke(result);
        }
    }
}
