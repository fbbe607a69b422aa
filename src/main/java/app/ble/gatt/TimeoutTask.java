package app.ble.gatt;

import java.util.TimerTask;

import app.bluetooth.ProfileServiceListener;
import util.ErrorReporter;

public final class TimeoutTask extends TimerTask {
    public final GattController manager;
    public final int kind;

    public TimeoutTask(GattController manager2, int kind) {
        this.manager = manager2;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 : {
                // Holds manager.lock so the task being checked cannot change while the timeout is
                // handled.
                synchronized(this.manager.lock){
                    if (manager.currentTask != null) {
                        // the connect request itself has timed out
                        if (manager.currentTask.type == GattTaskType.CONNECT) {
                            ErrorReporter errorReporter = manager.errorReporter;
                            manager.currentTask.type.toString();
                            errorReporter.reportError(3001);
                            manager.closeGatt();
                            return;
                        }
                        else {
                            ErrorReporter errorReporter = manager.errorReporter;
                            String typeName = manager.currentTask.type.toString();
                            int timeoutMs = manager.currentTask.timeoutMs;
                            // A timed-out task other than connect is reported by its type name,
                            // and the queue moves on without closing the gatt.
                            errorReporter.reportState(typeName);
                            manager.runNextTask2();
                        }
                    } else {
                        // With no current task the queue is still advanced.
                        manager.runNextTask2();
                    }
                }
                break;
            }
            case 1: {
                int scanRetry = manager.scanRetryCount;
                // Integer division sets the poll limit, e.g. 10000 / 1000 gives 10 polls. A zero
                // scanRetryIntervalMs throws ArithmeticException.
                if (scanRetry < manager.bleScanTimeoutMs / manager.scanRetryIntervalMs) {
                    manager.scanRetryCount++;
                    ProfileServiceListener serviceListener = new ProfileServiceListener(manager);
                    manager.bluetoothAdapter.getProfileProxy(manager.context, serviceListener, 22);
                } else {
                    // Once the polls are used up, the check stops without reporting an error.
                    manager.stopCheckConnectable();
                }
                break;
            }
            default: {
                // The scan timeout ends the check and reports 3001, the same code as a connect
                // timeout.
                manager.stopCheckConnectable();
                manager.errorReporter.reportError(3001);
                break;
            }

        }
    }
}
