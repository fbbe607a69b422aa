/*
 * Finishes link setup after service discovery. It searches the discovered services for the
 * configured tx and rx characteristics and stores them on the controller. When rx supports
 * notifications, it asks the controller to enable them. Any failure reports error 3010, closes the
 * gatt and posts runNextTask2 to the main handler so the task queue keeps moving. On success the
 * queue is not advanced from this thread.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.List;
import java.util.UUID;

/**
 * Runs off the main thread to find the tx and rx characteristics in the service whose UUID is
 * linkParams.uuid. If several match, the last one found wins.
 */
public final class GattInitThread extends Thread {
    public final GattController manager;
    /**
     * Raw list whose elements are cast to BluetoothGattService in run, so an element of any other
     * type throws ClassCastException there.
     */
    public final List services;

    public GattInitThread(GattController manager_, List services) {
        this.manager = manager_;
        this.services = services;
    }

    @Override
    public final void run() {
        ((LorvevelLogger) this.manager.value).d("LorvevelGATT", "state = GattInitThread is running");


        boolean fail = true;
        boolean rxReady = false;
        boolean txReady = false;

        for (Object serviceVal : this.services) {

            BluetoothGattService thisService = (BluetoothGattService) serviceVal;

            // Services with any other UUID are skipped whole, so matching tx or rx UUIDs outside
            // the configured service are ignored.
            if (!thisService.getUuid().equals(manager.linkParams.uuid)) continue;

            List<BluetoothGattCharacteristic> chs = thisService.getCharacteristics();

            for (BluetoothGattCharacteristic ch : chs) {
                UUID chUuid = ch.getUuid();

                // tx is tested first, so a characteristic whose UUID equals both tx and rx is
                // stored only as tx, and rx stays unfound.
                if (chUuid.equals(manager.linkParams.txUUID)) {
                    ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = Tx Characteristic found");
                    manager.writeCharacteristic = ch;

                    txReady = true;
                } else if (chUuid.equals(manager.linkParams.rxUUID)) {
                    ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = Rx Characteristic found");
                    manager.notifyCharacteristic = ch;
                    rxReady = true;
                }
            }
        }

        // Example: tx found but rx missing gives false, so the else branch reports 3010 and closes
        // the gatt, but does not clear connected or call onDisconnected the way the notify failure
        // does.
        boolean isTxRxReady = txReady && rxReady;

        if (isTxRxReady) {
            // Tests only the PROPERTY_NOTIFY bit of rx, so a characteristic that offers
            // indications but not notifications counts as unusable.
            boolean noNotify = (manager.notifyCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0;
            boolean canNotify = !noNotify;
            if (!canNotify) {
                ((LorvevelLogger) manager.value).e("LorvevelGATT", "error = Cannot find PROPERTY_NOTIFY");
                isTxRxReady = false;
            } else {
                NotificationParams params = new NotificationParams();

                params.gatt = manager.gatt;
                params.characteristic = manager.notifyCharacteristic;
                params.enable = true;

                // The notification request is handed to the controller and not carried out here;
                // this thread only marks the setup as not failed.
                manager.doSetNotification(params);

                fail = false;
            }

            // Only reached when rx lacks PROPERTY_NOTIFY. This path reports 3010, closes the gatt
            // and reports the link disconnected.
            if (fail) {
                ((LorvevelLogger) manager.value).e("LorvevelGATT", "error = failed in setNotification");
                manager.errorReporter.reportError(3010);
                manager.connected = false;
                manager.closeGatt2();
                manager.errorReporter.onDisconnected();
            }
        } else {
            ((LorvevelLogger) manager.value).e("LorvevelGATT", "error = failed in isTxRxCharcFound");
            manager.errorReporter.reportError(3010);
            manager.closeGatt2();
        }

        // Both failure paths post runNextTask2 so the next task runs on the main handler's thread,
        // not on this worker thread.
        if (!isTxRxReady) {
            manager.mainHandler.post(() -> manager.runNextTask2());
        }
    }
}
