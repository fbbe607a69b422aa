/*
 * Drives firmware-over-the-air updates for one device by wrapping a FotaManager2 that the
 * constructor builds, configures and attaches to the device's host link as state and data
 * listener. Each public flow call (info query, ROFS version query, transfer start, commit, cancel)
 * first takes flowLock, trying at once and then waiting up to 5 or 10 seconds, so these calls do
 * not overlap. The two query calls then block on waitLock for up to 5 seconds and return fotaInfo
 * or rofsInfo as it stands when the wait ends. Results go into the shared DeviceManager's
 * fotaStatus and isConnecting fields, and the static notify methods pass status and progress to
 * the primary listener and then to every registered one.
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

import app.lorvevel.anc.HostStateHandler;
import app.lorvevel.anc.ListenerManager;
import app.lorvevel.anc.PacketDispatcher;
import role.DeviceRole2;
import app.bluetooth.LorvevelLinker;
import link.AddressType;
import link.BleDeviceInfo;
import link.ClassicLink;
import link.ConnectParams;
import app.fota3.FotaManager;
import app.fota3.FotaManager2;
import app.fota3.FotaStateListener;
import app.command.BaseCommand;
import config.RetryPolicy;
import app.fota3.model.DualFotaAction;
import app.fota3.model.DualFotaInfo;
import app.fota3.model.FotaState;
import app.fota3.model.HostDataCache;
import lorvevel.host.AbstractHost;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lorvevel 1562 FOTA Control
 * Provides high-level abstraction for firmware update operations
 */
public final class Lorvevel1562FotaControl implements LorvevelFOTAControl {

    /**
     * Shared device state: its fotaStatus is what getOTAStatus reports, and its isConnecting is
     * what startDataTransfer returns.
     */
    public final DeviceManager state;
    public final DeviceConnector context;
    /**
     * Raw-typed queue of status listeners; registration, removal and both notify loops synchronize
     * on it, so a notification pass never interleaves with an add or remove.
     */
    public final ConcurrentLinkedQueue listeners;
    public final LorvevelDevice device;
    public final FotaManager2 fotaManager;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();

    /**
     * Serializes the public flow methods; each one unlocks it in a finally block only if the
     * current thread actually holds it.
     */
    public final ReentrantLock flowLock = new ReentrantLock();
    /**
     * Cleared to null before each DFU info query and returned unchanged after the wait, so a
     * caller gets null unless something assigns it during the wait.
     */
    public FotaInfo fotaInfo;
    public RofsInfo rofsInfo;
    public String dfuPathA;
    public String dfuPathB;
    public String rofsPathA;
    public String rofsPathB;
    /**
     * Listener passed to startDataTransfer; the notify methods call it before any listener in the
     * registered queue.
     */
    public LorvevelFOTAControl.LorvevelFOTAStatusListener fotaListener;
    public boolean flagK = false;
    public int currentProgress = 0;
    public boolean isRofsTransfer = false;
    /**
     * When true, startDataTransfer requires a file system image alongside the firmware package and
     * fails if it is missing.
     */
    public boolean needsFileSystemUpgrade = false;
    public boolean transferAllowed = true;
    public DualFotaInfo hostStateCache;
    public HostDataCache hostDataCache;
    public FotaSettings fotaSettings;
    /**
     * Starts as true and is overwritten by requestDFUInfo(type), requestROFSVersion and
     * startDataTransfer, so a later no-argument requestDFUInfo uses whichever target was chosen
     * last.
     */
    public boolean isDualTarget = true;
    /**
     * Monitor the query methods wait on while holding flowLock; stopDataTransfer notifies it to
     * end such a wait early.
     */
    public final Object waitLock = new Object();

    /**
     * Builds and wires the manager before publishing it in fotaManager; FotaFailureHandler2 goes
     * into the manager's extended listener map and MacPart is registered through registerListener.
     */
    public Lorvevel1562FotaControl(DeviceManager paramState, DeviceConnector paramDeviceConnector) {
        FotaFailureHandler2 listener = new FotaFailureHandler2(this);
        MacPart listener2 = new MacPart(this);
        state = paramState;
        context = paramDeviceConnector;
        device = paramDeviceConnector.device;
        LorvevelLinker transport = paramDeviceConnector.transport;
        listeners = new ConcurrentLinkedQueue();
        if (device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                || device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
            BleDeviceInfo p = new BleDeviceInfo(device.getTargetAddr());
            p.relatedMac = device.getRelatedDeviceMAC();
        } else {
            new ClassicLink(device.getTargetAddr());
        }
        String address = device.getTargetAddr();

        FotaManager2 manager = new FotaManager2();
        LorvevelLogger managerLogger = LorvevelLogger.getInstance();
        manager.logger = managerLogger;
        manager.retryCount = 65535;
        manager.maxRetries = 65535;
        // These two flags are static, so constructing any instance resets them for every other
        // instance as well.
        FotaManager.fotaRunning = false;
        manager.agentConfig = new RetryPolicy(1);
        manager.partnerConfig = new RetryPolicy(0);
        BaseCommand.isDoingCommit = false;
        manager.fotaResult = new DualFotaInfo();
        manager.fotaInfo = new HostDataCache();
        manager.fotaInfoType = -1;
        manager.isStopping = true;
        manager.isCompactMode = false;
        manager.agentInfo = DeviceRole2.AGENT;
        manager.isAgentMode = false;
        // Both host listeners go under the tag "Lorvevel1562FotaMgr"; destroy removes them by that
        // same tag, so the two strings must stay identical.
        HostStateHandler hostStateListener = manager.responseHandler = new HostStateHandler(2, manager);
        PacketDispatcher hostDataListener = manager.dispatcher = new PacketDispatcher(2, manager);
        manager.callbackRegistry = new ListenerManager(3);
        manager.address = address;
        manager.transport = transport;
        // The host lookup may give null, in which case no listeners are attached here and destroy
        // skips their removal too.
        manager.deviceLink = transport.getHost(address);
        AbstractHost host = manager.deviceLink;
        if (host != null) {
            // A failed attach is only logged; construction carries on and the manager may then
            // receive no host state or data events.
            if (!host.addStateListener("Airoha1562FotaMgr", hostStateListener)) {
                managerLogger.e("Airoha1562FotaMgr", "failed to addHostStateListener");
            }
            if (!manager.deviceLink.addDataListener("Airoha1562FotaMgr", hostDataListener)) {
                managerLogger.e("Airoha1562FotaMgr", "failed to addHostDataListener");
            }
        }
        manager.singleAction = FotaState.UNKNOWN;
        manager.dualAction = DualFotaAction.UNKNOWN;
        FotaStateListener stateListener = new FotaStateListener(manager);
        ListenerManager exListenerManager = new ListenerManager(4);
        manager.notifier = exListenerManager;
        manager.registerListener("AirohaFotaMgrEx1562", stateListener);
        fotaManager = manager;

        // Inserted directly under the manager's monitor and only when the tag is absent, so an
        // existing entry under the same tag is kept rather than replaced.
        synchronized (exListenerManager) {
            if (!exListenerManager.listeners.containsKey("AB1562FotaControl")) {
                exListenerManager.logger.d("LorvevelFotaExListenerMgr", "addListener: tag = ".concat("AB1562FotaControl"));
                exListenerManager.listeners.put("AB1562FotaControl", listener);
            }
        }
        fotaManager.registerListener("AB1562FotaControl", listener2);
    }

    @Override
    public final boolean applyNewFirmware(int paramInt) {
        DeviceManager state = this.state;
        ReentrantLock flowLock = this.flowLock;
        logger.d("AB1562FotaControl", "function = applyNewFirmware-begin");
        try {
            // The untimed tryLock takes a free lock at once; otherwise the timed one waits up to
            // 10 seconds. On timeout nothing is committed, yet the method still returns true.
            if (flowLock.tryLock() || flowLock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                state.isConnecting = true;
                fotaManager.startCommitProcess(paramInt);
            }
        } catch (Exception exception) {
            logger.e(exception);
            state.fotaStatus = FotaStatus.EXCEPTION;
        } finally {
            // Needed because the lock may never have been taken; unlocking a ReentrantLock the
            // thread does not hold throws IllegalMonitorStateException.
            if (flowLock.isHeldByCurrentThread()) flowLock.unlock();
        }
        logger.d("AB1562FotaControl", "function = applyNewFirmware-end");
        return true;
    }

    @Override
    public final void destroy() {
        logger.d("AB1562FotaControl", "function = destroy-begin");
        FotaManager manager = fotaManager;
        manager.logger.d("Airoha1562FotaMgr", "destroy()");
        // Removes the host listeners by the same tags the constructor used to add them.
        AbstractHost host = manager.deviceLink;
        if (host != null) {
            host.removeStateListener("Airoha1562FotaMgr");
            manager.deviceLink.removeDataListener("Airoha1562FotaMgr");
        }
        ListenerManager listenerManager = manager.callbackRegistry;
        synchronized (listenerManager) {
            // Only the callback registry is emptied; the notifier map holding the failure handler
            // is left as it is.
            listenerManager.listeners.clear();
        }
        logger.d("AB1562FotaControl", "function = destroy-end");
    }

    @Override
    public final int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    public final LorvevelDevice getDevice() {
        return device;
    }

    @Override
    public final FotaStatus getOTAStatus() {
        return state.fotaStatus;
    }

    @Override
    public final void postTransferCleanup() {
    }

    @Override
    public final void preTransferInit() {
    }

    @Override
    public final void registerOTAStatusListener(LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
        logger.d("AB1562FotaControl", "function = registerOTAStatusListener-begin");
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        logger.d("AB1562FotaControl", "function = registerOTAStatusListener-end");
    }

    @Override
    public final FotaInfo requestDFUInfo() {
        DeviceManager state = this.state;
        ReentrantLock flowLock = this.flowLock;
        logger.d("AB1562FotaControl", "function = requestDFUInfo-begin");
        try {
            // flowLock stays held for the whole wait below, so other flow calls block meanwhile;
            // stopDataTransfer notifies waitLock before asking for flowLock so it does not sit
            // behind that wait.
            if (flowLock.tryLock() || flowLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                Object obj = waitLock;
                synchronized (obj) {
                    fotaInfo = null;
                    dfuPathA = null;
                    dfuPathB = null;
                    
                    // The query kind follows isDualTarget, which defaults to true.
                    if (!isDualTarget) {
                        fotaManager.querySingleFotaInfo();
                    } else {
                        fotaManager.queryDualFotaInfo();
                    }
                    
                    logger.d("AB1562FotaControl", "state = FlowLock with timeout 5s");
                    // wait releases the waitLock monitor but not flowLock, and returns on notify
                    // or after 5 seconds; an InterruptedException falls into the catch and sets
                    // EXCEPTION.
                    waitLock.wait(5000L);
                }
            }
        } catch (Exception exception) {
            logger.e(exception);
            state.fotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (flowLock.isHeldByCurrentThread()) flowLock.unlock();
        }
        logger.d("AB1562FotaControl", "function = requestDFUInfo-end");
        return fotaInfo;
    }

    @Override
    public final FotaInfo requestDFUInfo(FotaSettings.FotaTargetEnum type) {
        // Any target other than Single selects the dual query.
        switch (type) {
            case Single:
                isDualTarget = false;
                break;
            default:
                isDualTarget = true;
                break;
        }
        return requestDFUInfo();
    }

    @Override
    public final RofsInfo requestROFSVersion(FotaSettings.FotaTargetEnum type) {
        DeviceManager state = this.state;
        ReentrantLock flowLock = this.flowLock;
        logger.d("AB1562FotaControl", "function = requestROFSVersion-begin");
        switch (type) {
            case Single:
                isDualTarget = false;
                break;
            default:
                isDualTarget = true;
                break;
        }
        try {
            if (flowLock.tryLock() || flowLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                Object obj = waitLock;
                synchronized (obj) {
                    rofsInfo = null;
                    rofsPathA = null;
                    rofsPathB = null;
                    
                    if (!isDualTarget) {
                        // A single target asks only the agent role for its ROFS version; any other
                        // target asks both roles.
                        fotaManager.queueRofsVersionQuery(DeviceRole2.AGENT);
                    } else {
                        fotaManager.queueRofsVersionQuery(DeviceRole2.BOTH);
                    }
                    
                    logger.d("AB1562FotaControl", "state = FlowLock with timeout 5s");
                    waitLock.wait(5000L);
                }
            }
        } catch (Exception exception) {
            logger.e(exception);
            state.fotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (flowLock.isHeldByCurrentThread()) flowLock.unlock();
        }
        logger.d("AB1562FotaControl", "function = requestROFSVersion-end");
        return rofsInfo;
    }

    @Override
    public final boolean startDataTransfer(FotaSettings settings, LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
        LorvevelDevice device = this.device;
        DeviceManager state = this.state;
        ReentrantLock flowLock = this.flowLock;

        logger.d("AB1562FotaControl", "function = startDataTransfer-begin");
        logger.d("AB1562FotaControl", "variable = isBackgroundFOTA: " + settings.isBackgroundFOTA());
        logger.d("AB1562FotaControl", "variable = BatteryLevelThrd: " + settings.getBatteryLevelThrd());
        logger.d("AB1562FotaControl", "variable = mIsFileSystemNeedToUpgrade: " + needsFileSystemUpgrade);

        try {
            if (flowLock.tryLock() || flowLock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                String fileSystemPath;
                // Reset first so the catch can tell whether a step already recorded a more
                // specific failure status.
                state.fotaStatus = FotaStatus.STATUS_UNKNOWN;
                fotaSettings = settings;
                fotaListener = listener;
                
                if (needsFileSystemUpgrade) {
                    // String.replace swaps every occurrence, so "/fw/FotaPackage.bin" becomes
                    // "/fw/FileSystemImage.bin", and that file must exist.
                    fileSystemPath = fotaSettings.getLeftBinFilePath().replace("FotaPackage", "FileSystemImage");
                    if (!(new File(fileSystemPath)).exists()) {
                        state.fotaStatus = FotaStatus.FOTA_BIN_FILE_NOT_FOUND;
                        throw new Exception("Cannot find the File System img file: " + fileSystemPath);
                    }
                } else {
                    fileSystemPath = null;
                }
                
                isRofsTransfer = false;
                
                // the FOTA type is told apart by its ordinal
                switch (fotaSettings.getFotaType().ordinal()) {
                    // Ordinal 0 sends firmware binaries: one path for a single target, otherwise
                    // right path first, then left, each with the optional file system path.
                    case 0:
                        if (settings.getFotaTarget() == FotaSettings.FotaTargetEnum.Single) {
                            fotaManager.setSingleFilePaths(fotaSettings.getLeftBinFilePath(), fileSystemPath);
                            break;
                        } else {
                            fotaManager.setDualFilePaths(fotaSettings.getRightBinFilePath(), fotaSettings.getLeftBinFilePath(), fileSystemPath);
                            break;
                        }
                    // Ordinal 1 sends only the file system image, with null firmware paths, and
                    // marks the transfer as ROFS.
                    case 1:
                        isRofsTransfer = true;
                        fotaManager.setDualFilePaths(null, null, fileSystemPath);
                        break;
                    // Any other type sets no paths, but the manager is still started below.
                    default:
                        break;
                }

                ConnectParams connectParams;
                // BLE or LEA devices get LE-typed parameters carrying the related MAC; every other
                // protocol gets a classic link.
                if (device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_BLE
                        || device.getPreferredProtocol() == ConnectionProtocol.PROTOCOL_LEA) {
                    BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(device.getTargetAddr());
                    bleDeviceInfo.relatedMac = device.getRelatedDeviceMAC();
                    bleDeviceInfo.addressType = AddressType.LE;
                    connectParams = bleDeviceInfo;
                } else {
                    connectParams = new ClassicLink(device.getTargetAddr());
                }
                
                // Only an explicit Dual target counts as dual here, unlike requestDFUInfo(type),
                // where everything except Single does.
                isDualTarget = (settings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual);
                fotaManager.start(connectParams, fotaSettings.getBatteryLevelThrd(), fotaSettings.isBackgroundFOTA(), isDualTarget);

                state.isConnecting = true;
                state.fotaStatus = FotaStatus.STATUS_STARTED;
            }
        } catch (Exception exception) {
            logger.e(exception);
            // Keeps a status already set inside the try, such as FOTA_BIN_FILE_NOT_FOUND, instead
            // of overwriting it with EXCEPTION.
            if (state.fotaStatus == FotaStatus.STATUS_UNKNOWN) {
                state.fotaStatus = FotaStatus.EXCEPTION;
            }
        } finally {
            if (flowLock.isHeldByCurrentThread()) flowLock.unlock();
        }

        logger.d("AB1562FotaControl", "function = startDataTransfer-end");
        // Posted to the main looper on every path, including lock timeout and exceptions, so the
        // task runs after this method has returned.
        new Handler(((Context) context.transport.context).getMainLooper()).post(new ConnectorTask(this));
        // If the lock was not obtained, this is whatever isConnecting held from an earlier call.
        return state.isConnecting;
    }


    @Override
    public final boolean stopDataTransfer() {
        DeviceManager state = this.state;
        ReentrantLock flowLock = this.flowLock;
        boolean success = false;

        logger.d("AB1562FotaControl", "function = stopDataTransfer-begin");
        Object obj = waitLock;
        // Wakes a query thread waiting on waitLock so it can release flowLock; if none is waiting,
        // notify has no effect.
        synchronized (obj) {
            logger.d("AB1562FotaControl", "state = notify FlowLock");
            waitLock.notify();
        }

        try {
            // Cancels only if flowLock is obtained within 10 seconds; otherwise the method returns
            // false without cancelling.
            if (flowLock.tryLock() || flowLock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                fotaManager.cancel();
                success = true;
            }
        } catch (Exception exception) {
            logger.e(exception);
            state.fotaStatus = FotaStatus.EXCEPTION;
        } finally {
            if (flowLock.isHeldByCurrentThread()) flowLock.unlock();
        }

        logger.d("AB1562FotaControl", "function = stopDataTransfer-end");
        return success;
    }

    @Override
    public final void unregisterOTAStatusListener(LorvevelFOTAControl.LorvevelFOTAStatusListener listener) {
        logger.d("AB1562FotaControl", "function = unregisterOTAStatusListener-begin");
        synchronized (listeners) {
            // contains and remove both match by equals, and only the first matching entry is
            // removed.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
        logger.d("AB1562FotaControl", "function = unregisterOTAStatusListener-end");
    }

    public static void notifyFotaStatus(Lorvevel1562FotaControl control, FotaStatus status) {
        // A listener that is both the primary one and registered in the queue is called twice per
        // status change.
        LorvevelFOTAControl.LorvevelFOTAStatusListener fotaListener = control.fotaListener;
        if (fotaListener != null) {
            fotaListener.onFotaStatusChanged(status);
        }
        synchronized (control.listeners) {
            // The cast is needed because the field is a raw ConcurrentLinkedQueue.
            for (LorvevelFOTAControl.LorvevelFOTAStatusListener listener : (ConcurrentLinkedQueue<LorvevelFOTAControl.LorvevelFOTAStatusListener>) control.listeners) {
                listener.onFotaStatusChanged(status);
            }
        }
    }

    public static void notifyFotaProgress(Lorvevel1562FotaControl control, int progress) {
        // Follows the same order as notifyFotaStatus, primary listener first, and does not update
        // currentProgress.
        control.logger.d("AB1562FotaControl", "function = notifyFotaProgress: progress: " + progress);
        LorvevelFOTAControl.LorvevelFOTAStatusListener fotaListener = control.fotaListener;
        if (fotaListener != null) {
            fotaListener.onFotaProgressChanged(progress);
        }
        synchronized (control.listeners) {
            for (LorvevelFOTAControl.LorvevelFOTAStatusListener listener : (ConcurrentLinkedQueue<LorvevelFOTAControl.LorvevelFOTAStatusListener>) control.listeners) {
                listener.onFotaProgressChanged(progress);
            }
        }
    }
}
