/*
 * Drives the firmware update of one device through a FotaManager that the constructor builds and
 * wires up: initial counters, timeouts and locks, host state and data listeners, and two listener
 * registries. The version query, start, commit and stop operations serialize on the ReentrantLock.
 * Each tries it at once, then waits up to 10 s, and skips its work if both attempts fail.
 * requestDFUInfo also blocks on the flowLock monitor until FotaFlowListener.onDeviceInfo sets
 * fotaInfo and notifies, stopDataTransfer notifies, or 5 s pass. Status and progress reach the
 * transfer listener and every registered listener through the static notify methods.
 */
package app.lorvevel.control;

import android.content.Context;
import android.os.Handler;

import com.lorvevel.liblogger.LorvevelLogger;
import com.lorvevel.sdk.api.device.LorvevelDevice;
import com.lorvevel.sdk.api.ota.LorvevelFOTAControl;
import com.lorvevel.sdk.api.ota.FotaInfo;
import com.lorvevel.sdk.api.ota.FotaSettings;
import com.lorvevel.sdk.api.ota.RofsInfo;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import role.DeviceRole2;
import lorvevel.host.AbstractHost;
import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.MessageUtils;
import app.lorvevel.anc.PacketDispatcher;
import app.bluetooth.LorvevelLinker;
import app.timer.FotaEventListener;
import app.timer.FotaManager;
import app.timer.RaceFotaManager;
import update.settings.FirmwareConfig;
import command.FotaCommandMsg;
import link.AddressType;
import link.BleDeviceInfo;
import link.ClassicLink;
import link.ConnectParams;
import packet.CommandPacket;
import dual.DualAction;
import dual.DualActionInfo;

/**
 * Controller for the FOTA flow of one device: firmware version query,
 * data transfer, applying the new firmware and stopping the transfer.
 *
 * <p>
 * Communication layer is abstracted via {@link FotaManager}, while
 * this control reports status and progress to the registered listeners.
 * </p>
 */
public final class FotaControl implements LorvevelFOTAControl {
    public final LorvevelLogger logger;
    public final DeviceConnector context;
    public final LorvevelDevice device;
    public final DeviceManager session;

    // FOTA operation related fields
    public final Object flowLock;

    /**
     * Final and built in the constructor; every operation below, including destroy, acts through
     * it.
     */
    public final FotaManager fotaMgr;

    // Device information
    public FotaInfo fotaInfo;
    /**
     * Set by FotaFlowListener.onDeviceInfo. agentVersion holds the report from the target that
     * goes first and partnerVersion the other one, and requestDFUInfo clears both before each
     * query.
     */
    public String agentVersion;
    public String partnerVersion;

    /**
     * Listener passed to startDataTransfer. It is notified in addition to statusListeners, so a
     * listener that is in both receives each event twice.
     */
    public LorvevelFOTAStatusListener statusListener;

    /**
     * Registered listeners, kept unique because register checks contains before adding.
     */
    public final ConcurrentLinkedQueue<LorvevelFOTAStatusListener> statusListeners;

    /**
     * Serializes the public FOTA operations. Each takes it with tryLock and then a 10 s timed
     * tryLock, and releases it only when isHeldByCurrentThread is true, because an unconditional
     * unlock after a timeout would throw IllegalMonitorStateException.
     */
    public final ReentrantLock lock = new ReentrantLock();

    /**
     * Read by FotaFlowListener to decide which reported role counts as the first target, and in
     * which order the two versions go into FotaInfo.
     */
    public boolean partnerFirst = false;

    public int currentProgress = 0;

    /**
     * Cleared when a transfer starts and set by FotaFlowListener.onReady.
     */
    public boolean flowReady = false;

    /**
     * Chooses between the two-device and the one-device version query. requestDFUInfo(target) and
     * startDataTransfer set it, and FotaFlowListener reads it to decide whether one report or two
     * complete a query.
     */
    public boolean dualTarget = true;

    public FotaControl(DeviceManager session, DeviceConnector context) {
        this.logger = LorvevelLogger.getInstance();
        FotaFailureHandler exceptionHandler = new FotaFailureHandler(this);
        FotaFlowListener flowListener = new FotaFlowListener(this);

        // Monitor used to wait for the firmware version report
        this.flowLock = new Object();

        this.session = session;
        this.context = context;
        this.device = context.device;

        final LorvevelLinker linker = context.transport;
        this.statusListeners = new ConcurrentLinkedQueue<>();

        if (device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(device.getTargetAddr());
            bleDeviceInfo.relatedMac = device.getRelatedDeviceMAC();
        } else {
            new ClassicLink(device.getTargetAddr());
        }

        final String targetAddr = device.getTargetAddr();
        // Every manager field is set here before any listener is attached. Host events that arrive
        // after registration therefore find the counters at zero, currentIndex at -1, the stop
        // flags false, and timeouts of 9000 ms and 350 ms.
        FotaManager manager = new FotaManager();
        LorvevelLogger managerLogger = LorvevelLogger.getInstance();
        manager.logger = managerLogger;
        manager.historyState = 65535;
        manager.agentFotaState = 65535;
        manager.partnerFotaState = 65535;
        manager.doingCommit = false;
        manager.primaryRetry = new FirmwareConfig(1);
        manager.retryStrategy = new FirmwareConfig(0);
        manager.flashAllowed = true;
        manager.maxCount = 255;
        manager.sentCount = 0;
        manager.doneCount = 0;
        manager.currentIndex = -1;
        manager.longTimeoutMs = 9000;
        manager.shortTimeoutMs = 350;
        manager.paused = false;
        manager.partitionCount = 1;
        manager.abortPending = false;
        manager.cancelled = false;
        manager.completed = false;
        manager.dual = false;
        manager.resumable = false;
        manager.queueLock = new ReentrantLock();
        manager.stateLock = new ReentrantLock();
        manager.timerLock = new ReentrantLock();
        manager.retryCount = 0;
        manager.agentRole = DeviceRole2.AGENT;
        manager.active = false;
        // The dispatcher and the state handler both hold the manager, so host events feed directly
        // into it once they are attached under the LorvevelRaceFotaMgr tag.
        PacketDispatcher hostDataListener = new PacketDispatcher(1, manager);
        HostStateHandler hostStateListener = manager.hostStateListener = new HostStateHandler(1, manager);
        manager.listenerManager = new ListenerManager(2);
        manager.address = targetAddr;
        manager.linker = linker;
        AbstractHost host = manager.host = linker.getHost(targetAddr);
        manager.context = (Context) linker.context;
        // A failed registration is only logged, and construction goes on.
        if (!host.addStateListener("LorvevelRaceFotaMgr", hostStateListener)) {
            managerLogger.e("LorvevelRaceFotaMgr", "failed to addHostStateListener");
        }
        if (!manager.host.addDataListener("LorvevelRaceFotaMgr", hostDataListener)) {
            managerLogger.e("LorvevelRaceFotaMgr", "failed to addHostDataListener");
        }
        manager.dualAction = state.FotaStage.UNKNOWN;
        manager.singleAction = state.FotaUpdateType.UNKNOWN;
        FotaEventListener eventListener = new FotaEventListener(manager);
        // exListenerMgr becomes the manager's fotaController registry. destroy later clears it and
        // removes the LorvevelFotaMgrEx entry from listenerManager.
        ListenerManager exListenerMgr = new ListenerManager(1);
        manager.fotaController = exListenerMgr;
        manager.addListener("LorvevelFotaMgrEx", eventListener);
        this.fotaMgr = manager;

        // Checking and inserting under the registry's monitor keeps AB155xFotaControl from being
        // added twice; an existing entry stays in place.
        synchronized (exListenerMgr) {
            if (!exListenerMgr.listeners.containsKey("AB155xFotaControl")) {
                exListenerMgr.logger.d("LorvevelFotaExListenerMgr", "addListener: tag = ".concat("AB155xFotaControl"));
                exListenerMgr.listeners.put("AB155xFotaControl", exceptionHandler);
            }
        }
        // flowListener joins the manager under the same tag, which is how readiness and version
        // reports reach this control.
        fotaMgr.addListener("AB155xFotaControl", flowListener);
    }

    @Override
    public boolean applyNewFirmware(int option) {
        final DeviceManager session = this.session;

        logger.d("AB155xFotaControl", "function = applyNewFirmware-begin");

        try {
            final ReentrantLock lock = this.lock;
            // If both lock attempts fail, the commit is not started and isConnecting is left as it
            // was.
            if (lock.tryLock() || lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                session.isConnecting = true;
                fotaMgr.startCommitProcess(option);
            }
        } catch (Exception e) {
            logger.e(e);
            session.fotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        logger.d("AB155xFotaControl", "function = applyNewFirmware-end");

        // Returns true in every case, including a lock timeout or a caught exception.
        return true;
    }

    // Destroys the FOTA manager and releases its host and manager listeners.

    @Override
    public void destroy() {
        logger.d("AB155xFotaControl", "function = destroy-begin");

        final FotaManager fotaMgr = this.fotaMgr;
        fotaMgr.logger.d("LorvevelFotaMgrEx", "destroy()");
        fotaMgr.logger.e("LorvevelRaceFotaMgr", "destroy()");
        try {
            // The manager is marked inactive and its tasks, queue and progress are cleared before
            // the host listeners are removed. If a step throws, the rest of the try is skipped,
            // but the registries below are still cleared.
            fotaMgr.active = false;
            fotaMgr.stopTasks();
            fotaMgr.clearQueue();
            fotaMgr.resetProgress();
            AbstractHost host = fotaMgr.host;
            if (host != null) {
                host.removeStateListener("LorvevelRaceFotaMgr");
                fotaMgr.host.removeDataListener("LorvevelRaceFotaMgr");
            }
        } catch (Exception e) {
            fotaMgr.logger.e(e);
        }
        fotaMgr.listenerManager.removeListener("LorvevelFotaMgrEx");
        fotaMgr.fotaController.clearListener();

        logger.d("AB155xFotaControl", "function = destroy-end");
    }

    @Override
    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    public LorvevelDevice getDevice() {
        return device;
    }

    @Override
    public FotaStatus getOTAStatus() {
        return session.fotaStatus;
    }

    @Override
    public void postTransferCleanup() {

    }

    @Override
    public void preTransferInit() {

    }

    @Override
    public void registerOTAStatusListener(LorvevelFOTAStatusListener listener) {
        logger.d("AB155xFotaControl", "function = registerOTAStatusListener-begin");

        // The contains check and the add share one monitor with unregister and the notify methods,
        // so a listener is never added twice or changed while a notification is being delivered.
        synchronized (this.statusListeners) {
            if (!this.statusListeners.contains(listener)) {
                this.statusListeners.add(listener);
            }
        }

        logger.d("AB155xFotaControl", "function = registerOTAStatusListener-end");
    }

    // Requests device firmware version information and waits up to 5 s for the report.

    @Override
    public FotaInfo requestDFUInfo() {
        logger.d("AB155xFotaControl", "function = requestDFUInfo-begin");

        try {
            final ReentrantLock lock = this.lock;
            if (lock.tryLock() || lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                synchronized (this.flowLock) {
                    // Clearing these first means a query that gets no report within the wait
                    // returns null rather than an earlier result.
                    this.fotaInfo = null;
                    this.agentVersion = null;
                    this.partnerVersion = null;

                    // Dual mode asks the manager for both versions. Single mode stops pending
                    // tasks, clears the shared CommandPacket waiting flag and queues one version
                    // command for the agent role before running the queue.
                    if (dualTarget) {
                        fotaMgr.getDualFwVersion();
                    } else {
                        RaceFotaManager raceMgr = fotaMgr;
                        raceMgr.logger.d("LorvevelRaceFotaMgr", "getSingleFwVersion");
                        raceMgr.dual = false;
                        raceMgr.stopTasks();
                        CommandPacket.waitingForResponse = false;
                        raceMgr.taskQueue.offer(new FotaCommandMsg(raceMgr, DeviceRole2.AGENT.getId()));
                        raceMgr.runQueue();
                    }

                    logger.d("AB155xFotaControl", "state = FlowLock with timeout 5s");
                    // wait releases flowLock so FotaFlowListener.onDeviceInfo can enter, set
                    // fotaInfo and notify. It returns on that notify, on stopDataTransfer's
                    // notify, or after 5000 ms. The ReentrantLock stays held the whole time, so
                    // other operations wait behind it.
                    flowLock.wait(5000L);
                }
            }
        } catch (Exception e) {
            logger.e(e);
            session.fotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        logger.d("AB155xFotaControl", "function = requestDFUInfo-end");

        // Null when the lock was not taken, the wait ran out, stopDataTransfer woke it before a
        // report, or an exception was caught.
        return fotaInfo;
    }

    @Override
    public FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum target) {
        // Single selects the one-device query, and every other target selects the two-device one.
        // The choice persists in dualTarget for later calls.
        switch (target) {
            case Single:
                dualTarget = false;
                break;

            default:
                dualTarget = true;
                break;
        }

        return requestDFUInfo();
    }

    @Override
    public RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum target) {
        return null;
    }

    // Starts the firmware upgrade process.
    //
    // @param fotaSettings OTA upgrade configuration and file paths
    // @param listener     FOTA status callback listener

    @Override
    public boolean startDataTransfer(FotaSettings fotaSettings, LorvevelFOTAStatusListener listener) {
        final DeviceManager session = this.session;
        final LorvevelDevice device = this.device;

        logger.d("AB155xFotaControl", MessageUtils.logAndNewBuilder(logger,
                "AB155xFotaControl", "function = startDataTransfer-begin", "variable = isBackgroundFOTA: ")
                .append(fotaSettings.isBackgroundFOTA()).toString());
        logger.d("AB155xFotaControl", "variable = BatteryLevelThrd: " + fotaSettings.getBatteryLevelThrd());

        try {
            final ReentrantLock lock = this.lock;
            if (lock.tryLock() || lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                // Reset so that only an onReady arriving after this start sets it again.
                this.flowReady = false;
                this.statusListener = listener;
                String rightBinFilePath = fotaSettings.getRightBinFilePath();
                String leftBinFilePath = fotaSettings.getLeftBinFilePath();
                this.fotaMgr.firmwarePath = rightBinFilePath;
                this.fotaMgr.firmwareName = leftBinFilePath;

                // BLE and LEA parameters here also get the LE address type, which the constructor
                // does not set.
                ConnectParams params;
                if (device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                        || device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
                    BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(device.getTargetAddr());
                    bleDeviceInfo.relatedMac = device.getRelatedDeviceMAC();
                    bleDeviceInfo.addressType = AddressType.LE;

                    params = bleDeviceInfo;
                } else {
                    ClassicLink classicLink = new ClassicLink(device.getTargetAddr());

                    params = classicLink;
                }

                // Only the Dual target turns on dual mode, and this overwrites any choice made
                // earlier by requestDFUInfo(target).
                dualTarget = fotaSettings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual;
                fotaMgr.start(
                        params,
                        fotaSettings.getBatteryLevelThrd(),
                        fotaSettings.isBackgroundFOTA(),
                        dualTarget);
                // These are set only after fotaMgr.start returns without throwing; the catch below
                // resets isConnecting to false.
                session.isConnecting = true;
                session.fotaStatus = FotaStatus.STATUS_STARTED;

                // Posting to the main looper of the transport's context runs FotaStateRunnable on
                // the main thread instead of the caller's thread.
                new Handler(((Context) this.context.transport.context).
                        getMainLooper()).post(new FotaStateRunnable(this));
            }
        } catch (Exception e) {
            logger.e(e);
            session.fotaStatus = FotaStatus.EXCEPTION;
            session.isConnecting = false;
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        logger.d("AB155xFotaControl", "function = startDataTransfer-end");

        // Mirrors isConnecting. It is true after a successful start, false after an exception, and
        // unchanged if the lock was never taken.
        return session.isConnecting;
    }

    // Stops the currently running firmware upgrade process.

    @Override
    public boolean stopDataTransfer() {
        logger.d("AB155xFotaControl", "function = stopDataTransfer-begin");

        boolean isSucceeded = false;
        // The notify comes before taking the ReentrantLock. A requestDFUInfo blocked in its 5 s
        // wait holds that lock, so waking it first lets it return and release the lock for the
        // cancel below. notify wakes one waiter, and does nothing if none is waiting.
        synchronized (this.flowLock) {
            logger.d("AB155xFotaControl", "state = notify FlowLock");

            flowLock.notify();
        }

        try {
            final ReentrantLock lock = this.lock;
            if (lock.tryLock() || lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                fotaMgr.cancel();
                // True only when cancel was reached and returned without throwing.
                isSucceeded = true;
            }
        } catch (Exception e) {
            logger.e(e);
            session.fotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }

        logger.d("AB155xFotaControl", "function = stopDataTransfer-end");

        return isSucceeded;
    }

    @Override
    public void unregisterOTAStatusListener(LorvevelFOTAStatusListener listener) {
        logger.d("AB155xFotaControl", "function = unregisterOTAStatusListener-begin");

        synchronized (this.statusListeners) {
            if (this.statusListeners.contains(listener)) {
                this.statusListeners.remove(listener);
            }
        }

        logger.d("AB155xFotaControl", "function = unregisterOTAStatusListener-end");
    }

    /**
     * Delivers first to the startDataTransfer listener and then to each registered one while
     * holding the statusListeners monitor, so register and unregister calls block until delivery
     * ends.
     */
    public static void notifyStatus(FotaControl control, FotaStatus newStatus) {
        if (control.statusListener != null) {
            control.statusListener.onFotaStatusChanged(newStatus);
        }

        synchronized (control.statusListeners) {
            for (LorvevelFOTAStatusListener listener : control.statusListeners) {
                listener.onFotaStatusChanged(newStatus);
            }
        }
    }

    /**
     * Uses the same order and locking as notifyStatus, but for progress values.
     */
    public static void notifyProgress(FotaControl control, int progress) {
        if (control.statusListener != null) {
            control.statusListener.onFotaProgressChanged(progress);
        }

        synchronized (control.statusListeners) {
            for (LorvevelFOTAStatusListener listener : control.statusListeners) {
                listener.onFotaProgressChanged(progress);
            }
        }
    }
}
