/*
 * Runs one Bluetooth LE GATT connection through a serial task queue. open, init, writeData,
 * setConnectionPriority and close each wrap a request in a GattTask and pass it to enqueueTask,
 * which starts it at once only when no task is current. execTask arms a per-task timeout on a
 * fresh Timer and dispatches on the task type to the do* helpers, which call the BluetoothGatt API
 * and report whether the call was accepted. runNextTask2 advances the queue, and closeGatt2 tears
 * down the handle and drops every pending task. Scanning for connectability is switched through
 * setBleScanning and guarded by the volatile scanning flag.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.lorvevel.liblogger.LorvevelLogger;

import app.lorvevel.anc.MessageUtils;
import app.runner.TaskDispatcher;
import physical.OperationBase;
import util.ErrorReporter;
import link.AddressType;
import link.BleDeviceInfo;
import link.ConnectParams;
import app.bluetooth4.BluetoothUuids;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The inherited value field serves as the LorvevelLogger throughout. Result codes used here: 0
 * started or queued, 3001 bad input or connectGatt failure, 3002 not connected or nothing to
 * write, 3003 already connected, 3011 discovery refused, and 3021 reported to errorReporter when a
 * task throws.
 */
public final class GattController extends OperationBase {
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Volatile, so reads on timer, main and caller threads see the latest value without taking a
     * lock; most entry points and helpers check it before touching gatt.
     */
    public volatile boolean connected;
    /**
     * Current connection handle: set by doConnect and cleared by closeGatt2; null before the first
     * connect or when connectGatt returns null.
     */
    public BluetoothGatt gatt;
    /**
     * True from a start in setBleScanning until the matching stop; startCheckConnectable and
     * stopCheckConnectable test it under lock, so each transition happens once.
     */
    public volatile boolean scanning;
    /**
     * Set by open from its ConnectParams; init reads its priority, address type and MTU to build
     * the setup tasks.
     */
    public BleDeviceInfo linkParams;
    public final Context context;

    /**
     * Guards taskQueue, currentTask and the task timer. It is re-entrant, which the chain
     * enqueueTask, runNextTask2, execTask, closeGatt2 relies on. writeData, init and
     * setConnectionPriority take the instance monitor first and then this lock, so taking them in
     * the opposite order elsewhere could deadlock.
     */
    public final Object lock = new Object();

    /**
     * Four-minute scan window; it is logged when a scan starts and divided by scanRetryIntervalMs
     * when a scan stops on API 33 and above.
     */
    public final int bleScanTimeoutMs = 240000;
    /**
     * Replaces the 5000 ms GattTask default only for the CONNECT task built in open.
     */
    public final int connectTimeoutMs = 10000;
    public final int scanRetryIntervalMs = 3000;
    public int scanRetryCount = 0;
    /**
     * Main-thread handler on which doSetConnectionPriority posts its follow-up task.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Delay before notifyConnectableDelayed posts its dispatcher task.
     */
    public final int notifyConnectableDelayMs = 2000;

    public final LorvevelGattCallback gattCallback;
    public final LeScanHandler scanCallback;

    public final ErrorReporter errorReporter;
    /**
     * FIFO of GattTask objects waiting to run; it is a raw type, so runNextTask2 casts each polled
     * element.
     */
    public final ConcurrentLinkedQueue taskQueue;
    /**
     * Task now in flight, or null when idle; a null here is what lets enqueueTask start a new task
     * immediately.
     */
    public GattTask currentTask;
    /**
     * Per-task timeout timer: execTask replaces it, and runNextTask2, retryOrCancel and closeGatt2
     * cancel and clear it.
     */
    public Timer taskTimer;
    public TimeoutTask taskTimeoutTask;

    /**
     * setBleScanning cancels and clears all four scan timer fields when a scan stops.
     */
    public Timer scanTimer;
    public Timer scanStopTimer;
    public TimerTask scanTimerTask;
    public TimerTask scanStopTimerTask;

    public int pendingCount = 0;

    /**
     * Characteristic that writeData targets; while it is null, writeData returns 3002 and queues
     * nothing.
     */
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public BluetoothGattCharacteristic notifyCharacteristic = null;

    public GattController(Context context) {
        // getDefaultAdapter returns null on a device without Bluetooth; open fetches the adapter
        // again and checks it before use.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.gatt = null;
        this.connected = false;
        this.scanning = false;
        this.gattCallback = new LorvevelGattCallback(this);
        this.scanCallback = new LeScanHandler(this);
        new ScanResultHandler(this);
        this.errorReporter = new ErrorReporter(1);
        this.taskQueue = new ConcurrentLinkedQueue();
        this.currentTask = null;
        this.taskTimer = null;
        this.taskTimeoutTask = null;
        this.scanTimer = null;
        this.scanStopTimer = null;
        this.scanTimerTask = null;
        this.scanStopTimerTask = null;

        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager)context.getSystemService("bluetooth");
    }

    // Retries the current task up to two times; otherwise cancels the task timeout.
    public static boolean retryOrCancel(GattController controller) {
        synchronized(controller.lock) {
            GattTask task = controller.currentTask;
            // With retryCount 0 the task reruns and the count becomes 1, then 2; at 2 this branch
            // is skipped, so a task runs at most three times in all.
            if (task != null && task.retryCount != 2) {
                task.retryCount++;
                ((LorvevelLogger)controller.value).d("LorvevelGATT", "state = " + controller.currentTask.type.name() + " retry count= " + controller.currentTask.retryCount);
                // execTask re-arms the timeout for the retry, and its result is returned
                // unchanged.
                return controller.execTask(controller.currentTask);
            }

            // On giving up, both timeout objects are cancelled and cleared, but currentTask stays
            // set, so the queue does not advance here.
            if (controller.taskTimer != null) {
                controller.taskTimer.cancel();
                controller.taskTimer = null;
            }

            if (controller.taskTimeoutTask != null) {
                controller.taskTimeoutTask.cancel();
                controller.taskTimeoutTask = null;
            }

            return false;
        }
    }

    /**
     * Returns 0 when connectGatt hands back a handle and 3001 when it returns null; the connection
     * itself completes later through gattCallback.
     */
    public final int doConnect(DeviceTarget payload) {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doConnect: " + payload.device.getAddress());
        ((LorvevelLogger)this.value).d("LorvevelGATT", "Transport: " + payload.status);
        // Any scan in progress is stopped before the connection attempt starts.
        stopCheckConnectable();
        // autoConnect is false, and the fourth argument is the transport, which open fills from
        // the link's address type.
        this.gatt = payload.device.connectGatt(this.context, false, this.gattCallback, payload.status);
        if (this.gatt == null) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = connectGatt return null");
            return 3001;
        } else {
            return 0;
        }
    }

    /**
     * payload.count carries the priority from setConnectionPriority; the BluetoothGatt return
     * value is ignored, so true only means the controller was connected.
     */
    public final boolean doSetConnectionPriority(ValueRequest payload) {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doSetConnectionPriority()");
        if (!this.connected) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = GATT is not connected");
            return false;
        } else {
            this.gatt.requestConnectionPriority(payload.count);
            // Posted to the main thread after the request, whatever that request returned.
            this.mainHandler.post(new ScanStartTask(this, 0));
            return true;
        }
    }

    /**
     * Returns true only after setCharacteristicNotification succeeds, the client configuration
     * descriptor is found and its write is started; false at the first step that fails.
     */
    public final boolean doSetNotification(NotificationParams payload) {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doSetNotification()");
        if (!this.connected) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = GATT is not connected");
            return false;
        } else if (!this.gatt.setCharacteristicNotification(payload.characteristic, payload.enable)) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = setCharacteristicNotification return false");
            return false;
        } else {
            BluetoothGattDescriptor descriptor = payload.characteristic.getDescriptor(BluetoothUuids.CLIENT_CHARACTERISTIC_CONFIG);
            if (descriptor == null) {
                ((LorvevelLogger)this.value).e("LorvevelGATT", "error = getDescriptor return null");
                return false;
            } else {
                // The descriptor value follows payload.enable: the platform's enable constant for
                // true, its disable constant for false.
                byte[] value = payload.enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                descriptor.setValue(value);
                BluetoothGattCharacteristic characteristic = descriptor.getCharacteristic();
                // The characteristic's write type is switched for the descriptor write and put
                // back once writeDescriptor returns true.
                int originalWriteType = characteristic.getWriteType();
                characteristic.setWriteType(2);
                boolean success = this.gatt.writeDescriptor(descriptor);
                if (!success) {
                    ((LorvevelLogger)this.value).e("LorvevelGATT", "error = writeDescriptor return false");
                    return false;
                } else {
                    characteristic.setWriteType(originalWriteType);
                    return true;
                }
            }
        }
    }

    /**
     * setValue stores the bytes locally first; a false from it or from writeCharacteristic becomes
     * the result, and true only means the write was started.
     */
    public final boolean doWriteCharacteristic(WriteParams payload) {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doWriteCharacteristic()");
        if (!this.connected) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = GATT is not connected");
            return false;
        } else {
            BluetoothGattCharacteristic characteristic = payload.characteristic;
            boolean success = characteristic.setValue(payload.data);
            if (!success) {
                ((LorvevelLogger)this.value).e("LorvevelGATT", "error = characteristic.setValue return false");
                return false;
            } else {
                // Logs the outgoing bytes as hex before the write is issued.
                MessageUtils.appendHexAndLog("", payload.data, new StringBuilder("write = "), (LorvevelLogger)this.value, "LorvevelGATT");
                return this.gatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * Arms the timeout, then runs the branch for the task's type and returns whether its request
     * was started. Any thrown exception is logged, reported as 3021 and ends in closeGatt2, which
     * also drops every queued task.
     */
    public final boolean execTask(GattTask task) {
        try {
            ((LorvevelLogger)this.value).d("LorvevelGATT", "state = execTask: " + task.type.name());
            // The previous timeout is cancelled first, so a retried or next task does not leave
            // the old timer running.
            if (this.taskTimer != null) {
                this.taskTimer.cancel();
                this.taskTimer = null;
            }
            if (this.taskTimeoutTask != null) {
                this.taskTimeoutTask.cancel();
                this.taskTimeoutTask = null;
            }

            // A fresh Timer is needed because a cancelled java.util.Timer cannot schedule again;
            // timeoutMs is 5000 unless the task's builder changed it, as open does with 10000 for
            // CONNECT.
            this.taskTimer = new Timer();
            this.taskTimeoutTask = new TimeoutTask(this, 0);
            this.taskTimer.schedule(this.taskTimeoutTask, (long)task.timeoutMs);

            boolean success = true;
            switch (task.type) {
                case CONNECT:
                    int result = this.doConnect((DeviceTarget)task.payload);
                    // Only a 0 result counts as success; 3001 from a null handle becomes false.
                    success = result == 0;
                    break;
                case INITIALIZE_TXRX:
                    // No result is checked here, so this branch counts as success unless it
                    // throws.
                    this.doInitializeTxRx(task.gatt);
                    break;
                case DISCONNECT:
                    BluetoothGatt gatt = task.gatt;
                    // A null handle skips the call and still counts as success; close builds this
                    // task with the gatt current at that moment.
                    if (gatt != null) {
                        ((LorvevelLogger)this.value).d("LorvevelGATT", "state = Trying to disconnect gatt: " + gatt.getDevice().getAddress());
                        gatt.disconnect();
                    }
                    break;
                case DISCOVER_SERVICES:
                    // doDiscoverServices returns 0 only when discovery was started, so both 3002
                    // and 3011 become false.
                    success = this.doDiscoverServices() == 0;
                    break;
                case SET_NOTIFICATION:
                    success = this.doSetNotification((NotificationParams)task.payload);
                    break;
                case SET_MTU:
                    MtuParams mtuParams = (MtuParams)task.payload;
                    ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doSetMTU()");
                    // The MTU in the payload is already clamped by init; requestMtu's own result
                    // is not checked, so a connected controller counts as success.
                    if (!this.connected) {
                        ((LorvevelLogger)this.value).e("LorvevelGATT", "error = GATT is not connected");
                        success = false;
                    } else {
                        this.gatt.requestMtu(mtuParams.mtu);
                    }
                    break;
                case WRITE_CHARACTERISTIC:
                    success = this.doWriteCharacteristic((WriteParams)task.payload);
                    break;
                case WRITE_DESCRIPTOR:
                    androidx.activity.h_2.C(task.payload);
                    ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doWriteDescriptor()");
                    // Not supported in this build: fails with an exception when connected.
                    if (this.connected) {
                        throw null;
                    }
                    ((LorvevelLogger)this.value).e("LorvevelGATT", "error = GATT is not connected");
                    success = false;
                    break;
                case READ_CHARACTERISTIC:
                    androidx.activity.h_2.C(task.payload);
                    ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doReadCharacteristic()");
                    // Not supported in this build: fails with an exception when connected.
                    if (this.connected) {
                        throw null;
                    }
                    ((LorvevelLogger)this.value).e("LorvevelGATT", "error = GATT is not connected");
                    success = false;
                    break;
                case SET_CONNECTION_PRIORITY:
                    success = this.doSetConnectionPriority((ValueRequest)task.payload);
                    break;
                case READ_REMOTE_RSSI:
                    ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doReadRemoteRssi()");
                    if (!this.connected) {
                        ((LorvevelLogger)this.value).e("LorvevelGATT", "error = GATT is not connected");
                        success = false;
                    } else {
                        // The boolean from readRemoteRssi is ignored; being connected is enough
                        // for success.
                        this.gatt.readRemoteRssi();
                        success = true;
                    }
                    break;
                // Returns false for any type without a branch; every current GattTaskType has one.
                default:
                    success = false;
            }
            return success;
        } catch (Exception e) {
            ((LorvevelLogger)this.value).e(e);
            // After 3021 is reported, closeGatt2 discards the handle together with every pending
            // task.
            this.errorReporter.reportError(3021);
            this.closeGatt2();
            return false;
        }
    }

    /**
     * Cancels the finished task's timeout, then polls the next task, makes it current and runs it
     * at once.
     */
    public final void runNextTask2() {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = runNextTask()");
        synchronized(this.lock) {
            if (this.taskTimer != null) {
                this.taskTimer.cancel();
                this.taskTimer = null;
            }

            if (this.taskTimeoutTask != null) {
                this.taskTimeoutTask.cancel();
                this.taskTimeoutTask = null;
            }

            GattTask task = (GattTask)this.taskQueue.poll();
            // currentTask becomes null when the queue is empty, which lets the next enqueueTask
            // start its task directly.
            this.currentTask = task;
            if (task != null) {
                // A failed task is reported by its type name but stays as currentTask, so later
                // enqueueTask calls only queue until runNextTask2 runs again.
                if (!this.execTask(task)) {
                    ((LorvevelLogger)this.value).e("LorvevelGATT", "error = Failed in execTask: " + task.type.name());
                    this.errorReporter.reportTaskFailure(task.type.toString());
                }
            } else {
                ((LorvevelLogger)this.value).d("LorvevelGATT", "state = TaskQueue is empty!");
            }
        }
    }

    /**
     * Acts only on a real change: a start while already scanning, or a stop while idle, does
     * nothing.
     */
    public final void setBleScanning(boolean newState) {
        if (newState && !this.scanning) {
            // The flag is set before the delayed start is posted, so a second start request within
            // the 100 ms gap is ignored.
            this.scanning = true;
            LorvevelLogger logger = (LorvevelLogger)this.value;
            int timeoutMs = this.bleScanTimeoutMs;
            logger.d("LorvevelGATT", "variable = TIMEOUT_MS_OF_BLE_SCAN: " + timeoutMs);
            (new Handler(Looper.getMainLooper())).postDelayed(new ScanStartTask(this, 1), 100L);
        } else if (!newState && this.scanning) {
            // Stopping clears the flag first, then cancels both scan timers and their tasks and
            // nulls all four.
            this.scanning = false;
            if (this.scanTimer != null) {
                this.scanTimer.cancel();
                this.scanTimer = null;
            }

            if (this.scanTimerTask != null) {
                this.scanTimerTask.cancel();
                this.scanTimerTask = null;
            }

            if (this.scanStopTimer != null) {
                this.scanStopTimer.cancel();
                this.scanStopTimer = null;
            }

            if (this.scanStopTimerTask != null) {
                this.scanStopTimerTask.cancel();
                this.scanStopTimerTask = null;
            }

            if (Build.VERSION.SDK_INT >= 33) {
                ((LorvevelLogger)this.value).d("LorvevelGATT", "state = stopLEAScan");
                // On API 33 and above, scanRetryCount is set to 240000 / 3000 = 80.
                this.scanRetryCount = this.bleScanTimeoutMs / this.scanRetryIntervalMs;
            }

            ((LorvevelLogger)this.value).d("LorvevelGATT", "state = stopLeScan");
            this.bluetoothAdapter.stopLeScan(this.scanCallback);
        }

    }

    /**
     * Cancels the timeout, disconnects and closes the handle, then clears currentTask and the
     * whole queue, so tasks still waiting are dropped; connected is left as it was.
     */
    public final void closeGatt2() {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = closeGatt()");
        synchronized(this.lock) {
            if (this.taskTimer != null) {
                this.taskTimer.cancel();
                this.taskTimer = null;
            }

            if (this.taskTimeoutTask != null) {
                this.taskTimeoutTask.cancel();
                this.taskTimeoutTask = null;
            }

            if (this.gatt != null) {
                // disconnect comes before close, and gatt is nulled because a closed handle cannot
                // be used again.
                this.gatt.disconnect();
                this.gatt.close();
                this.gatt = null;
            }

            this.currentTask = null;
            this.taskQueue.clear();
        }

    }

    /**
     * Checks the handle, then the connection flag, both giving 3002; otherwise returns 0 if
     * discovery was started and 3011 if discoverServices returned false.
     */
    public final int doDiscoverServices() {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doDiscoverServices()");
        if (this.gatt == null) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = gatt is null");
            return 3002;
        } else if (!this.connected) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = gatt is not connected");
            return 3002;
        } else {
            ((LorvevelLogger)this.value).d("LorvevelGATT", "state = discoverServices: " + this.gatt.getDevice().getAddress());
            return this.gatt.discoverServices() ? 0 : 3011;
        }
    }

    /**
     * payload is only null-checked and logged; the services read come from this.gatt, not from
     * payload.
     */
    public final void doInitializeTxRx(BluetoothGatt payload) {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = doInitializeTxRx()");
        if (payload != null) {
            ((LorvevelLogger)this.value).d("LorvevelGATT", "variable = BDA: " + payload.getDevice().getAddress());
            // The service list is read on the calling thread and handed to a new GattInitThread,
            // which is started at once.
            Thread thread = new GattInitThread(this, this.gatt.getServices());
            thread.start();
        }
    }

    /**
     * Stops any scan, then posts a TaskDispatcher for device on the main thread after 2000 ms;
     * earlier posts are not removed, so each call adds one more.
     */
    public final void notifyConnectableDelayed(BluetoothDevice device) {
        this.stopCheckConnectable();
        ((LorvevelLogger)this.value).d("LorvevelGATT", "varibale = target bdAddr: " + device.getAddress());
        ((LorvevelLogger)this.value).d("LorvevelGATT", "varibale = DELAY_MS_TO_NOTIFY_CONNECTABLE: " + this.notifyConnectableDelayMs);
        (new Handler(Looper.getMainLooper())).postDelayed(new TaskDispatcher(this, 9, device), this.notifyConnectableDelayMs);
    }

    /**
     * Starts the task at once only when nothing is in flight; otherwise it waits in the queue.
     * lock is re-entrant, so the nested runNextTask2 can take it again.
     */
    public final void enqueueTask(GattTask task) {
        synchronized(this.lock) {
            this.taskQueue.offer(task);
            if (this.currentTask == null) {
                this.runNextTask2();
            }

        }
    }

    /**
     * Queues DISCONNECT behind any pending tasks rather than disconnecting directly, and returns 0
     * once it is queued or 3002 when not connected.
     */
    @Override
    public final int close() {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = close()");
        if (!this.connected) {
            ((LorvevelLogger)this.value).d("LorvevelGATT", "error = " + (this.linkParams != null ? this.linkParams.targetAddress : null) + " is not connected!");
            return 3002;
        } else {
            this.enqueueTask(new GattTask(GattTaskType.DISCONNECT, this.gatt, (Object)null));
            return 0;
        }
    }

    /**
     * Clears the error reporter, stops scanning and requests a disconnect; when not connected,
     * close only logs and its 3002 is dropped here.
     */
    @Override
    public final void destroy() {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = destroy()");
        this.errorReporter.clear();
        this.stopCheckConnectable();
        this.close();
    }

    /**
     * Returns 0 as soon as a WRITE_CHARACTERISTIC task is queued, not when the write completes;
     * returns 3002 when not connected or when no write characteristic is set.
     */
    @Override
    public final int writeData(byte[] data) {
        // The characteristic is read before the instance monitor is taken.
        BluetoothGattCharacteristic payload = this.writeCharacteristic;
        int result;
        synchronized(this) {
            ((LorvevelLogger)this.value).d("LorvevelGATT", "function = writeCharacteristic()");
            if (!this.connected) {
                ((LorvevelLogger)this.value).e("LorvevelGATT", "error = " + this.linkParams.targetAddress + " is not connected!");
                result = 3002;
            } else {
                BluetoothGatt gatt = this.gatt;
                GattTask task = null;
                if (payload != null) {
                    GattTaskType type = GattTaskType.WRITE_CHARACTERISTIC;
                    WriteParams writePayload = new WriteParams();
                    writePayload.value = gatt;
                    writePayload.characteristic = payload;
                    writePayload.data = data;
                    task = new GattTask(type, gatt, writePayload);
                }

                if (task != null) {
                    this.enqueueTask(task);
                    result = 0;
                } else {
                    ((LorvevelLogger)this.value).e("LorvevelGATT", "error = write characteristic is null");
                    result = 3002;
                }
            }
        }
        return result;
    }

    /**
     * Only a BleDeviceInfo is accepted, since any other ConnectParams fails the cast with
     * ClassCastException. Returns 3001 for null input, no adapter, no address or no device, 3003
     * when already connected, and 0 once CONNECT is queued.
     */
    @Override
    public final int open(ConnectParams param) {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = open()");
        if (param == null) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = linkParam is invalid");
            return 3001;
        } else {
            this.linkParams = (BleDeviceInfo) param;
            // Fetching the adapter again lets a null from the constructor be retried.
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String address = this.linkParams.targetAddress;
            if (this.bluetoothAdapter != null && address != null) {
                // A leftover handle that is not connected is closed first, which also empties the
                // queue before CONNECT is added.
                if (this.gatt != null) {
                    if (this.connected) {
                        ((LorvevelLogger)this.value).d("LorvevelGATT", "state = " + address + " is already connected!");
                        return 3003;
                    }

                    this.closeGatt2();
                }

                BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(address);
                if (device == null) {
                    ((LorvevelLogger)this.value).e("LorvevelGATT", "error = Device not found.");
                    return 3001;
                } else {
                    // The address type's value becomes the transport that doConnect passes to
                    // connectGatt.
                    int status = this.linkParams.addressType.getValue();
                    GattTaskType type = GattTaskType.CONNECT;
                    DeviceTarget connectTarget = new DeviceTarget();
                    connectTarget.device = device;
                    connectTarget.status = status;
                    GattTask connectTask = new GattTask(type, (BluetoothGatt)null, connectTarget);
                    connectTask.timeoutMs = this.connectTimeoutMs;
                    this.enqueueTask(connectTask);
                    return 0;
                }
            } else {
                ((LorvevelLogger)this.value).e("LorvevelGATT", "error = BluetoothAdapter not initialized or invalid parameter.");
                return 3001;
            }
        }
    }

    @Override
    public final void startCheckConnectable() {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = startCheckConnectable");
        synchronized(this.lock) {
            if (!this.scanning) {
                this.setBleScanning(true);
            }

        }
    }

    @Override
    public final void stopCheckConnectable() {
        synchronized(this.lock) {
            if (this.scanning) {
                this.setBleScanning(false);
            }

        }
    }

    /**
     * Queues the request, so nothing is sent until the task runs; a call while disconnected only
     * logs.
     */
    public final synchronized void setConnectionPriority(int priority) {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = setConnectionPriority(): priority: " + priority);
        if (!this.connected) {
            ((LorvevelLogger)this.value).e("LorvevelGATT", "error = " + this.linkParams.targetAddress + " is not connected!");
            return;
        } else {
            BluetoothGatt gatt = this.gatt;
            GattTaskType type = GattTaskType.SET_CONNECTION_PRIORITY;
            ValueRequest valuePayload = new ValueRequest();
            valuePayload.value = gatt;
            valuePayload.count = priority;
            GattTask task = new GattTask(type, gatt, valuePayload);
            this.enqueueTask(task);
        }
    }

    /**
     * Queues setup in the order it must run: DISCOVER_SERVICES, then SET_CONNECTION_PRIORITY when
     * priority > 0, SET_MTU for LE addresses, and INITIALIZE_TXRX last, since the queue runs tasks
     * one at a time in FIFO order. Returns 3002 if not connected, otherwise 0.
     */
    @Override
    public final int init() {
        ((LorvevelLogger)this.value).d("LorvevelGATT", "function = init()");
        if (!this.connected) {
            ((LorvevelLogger)this.value).d("LorvevelGATT", "error = " + this.linkParams.targetAddress + " is not connected!");
            return 3002;
        } else {
            GattTask initTask = null;
            synchronized(this) {
                ((LorvevelLogger)this.value).d("LorvevelGATT", "function = discoverServices()");
                // connected is checked again under the monitor because it can change after the
                // first check.
                if (!this.connected) {
                    ((LorvevelLogger)this.value).e("LorvevelGATT", "error = " + this.linkParams.targetAddress + " is not connected!");
                } else {
                    BluetoothGatt gatt = this.gatt;
                    GattTaskType type = GattTaskType.DISCOVER_SERVICES;
                    GattTask task = new GattTask(type, gatt, (Object)null);
                    this.enqueueTask(task);
                }
            }

            int priority = this.linkParams.connectionPriority;
            // A priority of zero or less queues no priority task.
            if (priority > 0) {
                this.setConnectionPriority(priority);
            }

            if (this.linkParams.addressType == AddressType.LE) {
                int mtu = this.linkParams.mtu;
                synchronized(this) {
                    ((LorvevelLogger)this.value).d("LorvevelGATT", "function = setMtu(): mtu: " + mtu);
                    if (!this.connected) {
                        ((LorvevelLogger)this.value).e("LorvevelGATT", "error = " + this.linkParams.targetAddress + " is not connected!");
                    } else {
                        BluetoothGatt mtuGatt = this.gatt;
                        int newMtu;
                        // The MTU is clamped to 23..517; for example 10 becomes 23, 600 becomes
                        // 517 and 247 stays 247.
                        if (mtu >= 23) {
                            if (mtu > 517) {
                                newMtu = 517;
                            } else {
                                newMtu = mtu;
                            }
                        } else {
                            newMtu = 23;
                        }

                        GattTaskType type = GattTaskType.SET_MTU;
                        MtuParams mtuPayload = new MtuParams();
                        mtuPayload.value = mtuGatt;
                        mtuPayload.mtu = newMtu;
                        this.enqueueTask(new GattTask(type, mtuGatt, mtuPayload));
                    }
                }
            }

            BluetoothGatt gatt = this.gatt;
            if (this.linkParams != null) {
                GattTaskType type = GattTaskType.INITIALIZE_TXRX;
                initTask = new GattTask(type, gatt, this.linkParams);
            }

            // INITIALIZE_TXRX goes last, so it runs after discovery and the link settings queued
            // ahead of it.
            this.enqueueTask(initTask);
            return 0;
        }
    }
}
