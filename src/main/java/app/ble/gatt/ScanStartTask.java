package app.ble.gatt;

import android.os.Build;

import com.lorvevel.liblogger.LorvevelLogger;

import java.util.Timer;

/**
 * Opcode 0 only advances the queue; any other opcode starts an LE scan with its timers.
 */
public final class ScanStartTask implements Runnable {
    public final GattController manager;
    public final int opcode;

    public ScanStartTask(GattController owner, int opcode) {
        this.manager = owner;
        this.opcode = opcode;
    }

    @Override
    public final void run() {
        switch ( this.opcode) {
            case 0 :
                manager.runNextTask2();
                break;
            default :
                try {
                    // On API 33 and up, a repeating timer first fires after connectTimeoutMs, then
                    // every scanRetryIntervalMs. Each run is a profile poll by TimeoutTask kind 1.
                    // The retry count is reset before the timer starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ((LorvevelLogger) manager.logger).d("LorvevelGATT", "state = getLEAProfile amd startLeScan");
                        manager.scanRetryCount = 0;
                        manager.scanStopTimer = new Timer();
                        manager.scanStopTimerTask = new TimeoutTask(manager, 1);
                        manager.scanStopTimer.schedule(manager.scanStopTimerTask, manager.connectTimeoutMs, manager.scanRetryIntervalMs);
                    }

                    ((LorvevelLogger) manager.logger).d("LorvevelGATT", "state = startLeScan");
                    manager.bluetoothAdapter.startLeScan(manager.scanCallback);
                    manager.scanTimer = new Timer();
                    manager.scanTimerTask = new TimeoutTask(manager, 2);
                    // One-shot scan timeout: after bleScanTimeoutMs, TimeoutTask kind 2 stops the
                    // check and reports 3001.
                    manager.scanTimer.schedule(manager.scanTimerTask, manager.bleScanTimeoutMs);
                    // If anything above throws, the exception is only logged and onScanStarted is
                    // never reported.
                    manager.errorReporter.onScanStarted();
                } catch (Exception e) {
                    ((LorvevelLogger) manager.logger).e(e);
                }
        }
    }
}
