/*
 * Receives the platform's GATT callbacks for the controller and ignores any whose device address
 * differs, case aside, from the configured target. On a failed status it calls
 * GattController.retryOrCancel. When that returns false, it closes the gatt and, if a task is
 * current, reports the status. On success it forwards data or events to the error reporter and its
 * listeners, then checks the type of manager.currentTask. If the type matches the operation, it
 * posts a GattCallbackTask to the main handler so runNextTask2 starts the next queued task.
 * Connection state is tracked in lastState so repeated reports of the same state are ignored. All
 * handlers except onReadRemoteRssi are synchronized on this instance.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.lorvevel.liblogger.LorvevelLogger;

import statemachine.GattEventListener;
import util.ErrorReporter;
import util.ByteUtils;

import java.util.Map;
import java.util.Set;

public final class LorvevelGattCallback extends BluetoothGattCallback {
    public final GattController manager;
    /**
     * Starts at STATE_DISCONNECTED, so a first successful report of DISCONNECTED is treated as a
     * repeat and ignored.
     */
    public int lastState = BluetoothGatt.STATE_DISCONNECTED;

    public LorvevelGattCallback(GattController manager_) {
        this.manager = manager_;
    }

    @Override
    public synchronized void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        String address = gatt.getDevice().getAddress();
        // Case-insensitive, unlike the exact match the scan callbacks use.
        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) return ;
        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onCharacteristicChanged: characteristic UUID: " + characteristic.getUuid().toString());

        ((LorvevelLogger) manager.value).d("LorvevelGATT", "recv = " + ByteUtils.toHexString("", characteristic.getValue()));
        // Incoming notifications are forwarded only; they never advance the task queue.
        manager.errorReporter.handleCharacteristic(characteristic);
    }

    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        String address = gatt.getDevice().getAddress();
        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) return ;
        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onCharacteristicRead: status: " + status + "; characteristic UUID: " + characteristic.getUuid().toString());
        // When retryOrCancel returns true, nothing more happens here.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (!GattController.retryOrCancel(manager)) {
                // The gatt is closed whether or not a task is current; only the error report
                // depends on currentTask.
                manager.closeGatt2();
                if (manager.currentTask != null) {
                    manager.currentTask.type.toString();
                    manager.errorReporter.reportError(status);
                }
            }
        } else if (manager.currentTask != null && manager.currentTask.type == GattTaskType.READ_CHARACTERISTIC) {
            manager.errorReporter.handleCharacteristic(characteristic);
            // Opcode 3 marks a completed read.
            manager.mainHandler.post(new GattCallbackTask(this, 3));
        }
    }

    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        String address = gatt.getDevice().getAddress();
        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) return ;
        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onCharacteristicWrite: status: " + status + "; characteristic UUID: " + characteristic.getUuid().toString());
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (!GattController.retryOrCancel(manager)) {
                manager.closeGatt2();
                if (manager.currentTask != null) {
                    manager.currentTask.type.toString();
                    manager.errorReporter.reportError(status);
                }
            }
        } else if (manager.currentTask != null && manager.currentTask.type == GattTaskType.WRITE_CHARACTERISTIC) {
            // Opcode 4 marks a completed write.
            manager.mainHandler.post(new GattCallbackTask(this, 4));
        }
    }

    @Override
    public synchronized void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        String address = gatt.getDevice().getAddress();
        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) {
            ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = skip! target BDA: " + manager.linkParams.targetAddress);
            return ;
        }

        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onConnectionStateChange: status: " + status + "; newState: " + newState);
        // Failure path: lastState and connected are updated before the retry decision, so a later
        // successful report of the same newState is treated as a repeat.
        if (status != BluetoothGatt.GATT_SUCCESS) {

            ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = status is not GATT_SUCCESS");

            this.lastState = newState;
            manager.connected = false;


            if (!GattController.retryOrCancel(manager)) {

                ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = failed to retry");


                // Here the status is reported before closeGatt2, the reverse of the order in the
                // other failure handlers.
                if (manager.currentTask != null) {
                    manager.currentTask.type.toString();
                    manager.errorReporter.reportError(status);
                }

                manager.closeGatt2();

                // onDisconnected is only signalled when the failed report also says the link is
                // down.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    manager.errorReporter.onDisconnected();
                }
            } else {
                ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = retry");
            }
        } else if (this.lastState == newState) {
            ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = currentState is newState");
        } else {
            this.lastState = newState;

            // 0 equals BluetoothProfile.STATE_DISCONNECTED. States other than connected and
            // disconnected only update lastState.
            if (newState == 0) {
                ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = new State is STATE_DISCONNECTED");

                manager.connected = false;
                manager.closeGatt2();
                manager.errorReporter.onDisconnected();
            } else if (newState == BluetoothProfile.STATE_CONNECTED)  {

                ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = new State is STATE_CONNECTED");

                manager.connected = true;
                manager.errorReporter.onConnected();

                // Opcode 0 resumes the queue after a connect, but only when a task is waiting. The
                // onConnected call above happens either way.
                if  (manager.currentTask != null) {
                    manager.mainHandler.post(new GattCallbackTask(this, 0));
                }
            }

        }
    }

    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        String address = gatt.getDevice().getAddress();
        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) return ;
        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onDescriptorWrite: status: " + status + "; descriptor UUID: " + descriptor.getUuid().toString());
        // GATT_INVALID_ATTRIBUTE_LENGTH is handled as a success, so it also reaches the task
        // handling below.
        if (status != BluetoothGatt.GATT_SUCCESS && status != BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH) {
            if (!GattController.retryOrCancel(manager)) {
                manager.closeGatt2();
                if (manager.currentTask != null) {
                    manager.currentTask.type.toString();
                    manager.errorReporter.reportError(status);
                }
            }
        } else if (manager.currentTask != null) {
            // For INITIALIZE_TXRX the reporter learns that tx and rx setup finished. Any other
            // current task must carry NotificationParams as its payload, or the cast below throws
            // ClassCastException.
            if (manager.currentTask.type == GattTaskType.INITIALIZE_TXRX) {
                manager.errorReporter.onTxRxInitialized();
            } else {
                ErrorReporter errorReporter = manager.errorReporter;
                NotificationParams params = (NotificationParams) manager.currentTask.payload;
                BluetoothGattCharacteristic ch = params.characteristic;
                boolean ena = params.enable;
                // listeners are only null-checked here
                synchronized (errorReporter) {
                    for (Map.Entry entry : (Set<Map.Entry>) errorReporter.listeners.entrySet()) {
                        ((GattEventListener) entry.getValue()).getClass();
                    }
                }
            }

            // Opcode 5 is posted for any current task type. A descriptor write with no current
            // task does nothing more.
            manager.mainHandler.post(new GattCallbackTask(this, 5));
        }
    }

    @Override
    public synchronized void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        String address = gatt.getDevice().getAddress();

        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) return ;

        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onMtuChanged: status: " + status + "; mtu: " + mtu);

        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (!GattController.retryOrCancel(manager)) {
                manager.closeGatt2();
                if (manager.currentTask != null) {
                    manager.currentTask.type.toString();
                    manager.errorReporter.reportError(status);
                }
            }
        } else {
            // Listeners are told the new MTU on every successful change, even when no SET_MTU task
            // is current. Holding the reporter's lock keeps the listener map from changing during
            // the loop.
            ErrorReporter errorReporter = manager.errorReporter;
            synchronized (errorReporter) {
                for (Map.Entry entry : (Set<Map.Entry>) errorReporter.listeners.entrySet()) {
                    ((GattEventListener) entry.getValue()).onMtuChanged(mtu);
                }
            }
            // Opcode 2 resumes the queue only for a pending SET_MTU task.
            if (manager.currentTask != null && manager.currentTask.type == GattTaskType.SET_MTU) {
                manager.mainHandler.post(new GattCallbackTask(this, 2));
            }
        }

    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);

        String address = gatt.getDevice().getAddress();
        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) {
            ((LorvevelLogger) manager.value).d("LorvevelGATT", "state = skip! target BDA: " + manager.linkParams.targetAddress);
            return ;
        }

        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onReadRemoteRssi: status: " + status + "; rssi: " + rssi);

        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (!GattController.retryOrCancel(manager)) {
                if (manager.currentTask != null) {
                    manager.currentTask.type.toString();
                    manager.errorReporter.reportError(status);
                }
            }
        } else {
            ErrorReporter errorReporter = manager.errorReporter;
            // listeners are only null-checked here
            synchronized (errorReporter) {
                for (Map.Entry entry : (Set<Map.Entry>) errorReporter.listeners.entrySet()) {
                    ((GattEventListener) entry.getValue()).getClass();
                }
            }
            if (manager.currentTask != null && manager.currentTask.type == GattTaskType.READ_REMOTE_RSSI) {
                // Opcode 6 has no case of its own in GattCallbackTask and takes its default
                // branch.
                manager.mainHandler.post(new GattCallbackTask(this, 6));
            }
        }
    }

    @Override
    public synchronized void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        String address = gatt.getDevice().getAddress();
        if (!address.equalsIgnoreCase(manager.linkParams.targetAddress)) return ;

        String deviceName = gatt.getDevice().getName();
        ((LorvevelLogger) manager.value).d("LorvevelGATT", "function = " + deviceName + "(" + address + "): onServicesDiscovered: status: " + status);
        if (status != BluetoothGatt.GATT_SUCCESS) {
            if (!GattController.retryOrCancel(manager)) {
                manager.closeGatt2();
                if (manager.currentTask != null) {
                    manager.currentTask.type.toString();
                    manager.errorReporter.reportError(status);
                }
            }
        } else {
            // The reporter is told about discovery whatever the current task is. Only a
            // DISCOVER_SERVICES task advances the queue, with opcode 1.
            manager.errorReporter.onServicesDiscovered();
            if (manager.currentTask != null && manager.currentTask.type == GattTaskType.DISCOVER_SERVICES) {
                manager.mainHandler.post(new GattCallbackTask(this, 1));
            }
        }
    }
}
