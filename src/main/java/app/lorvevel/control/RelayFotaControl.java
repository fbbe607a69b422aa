/*
 * Runs a relay-mode firmware update by driving a RelayFotaManager. The constructors build a
 * classic or BLE connection spec from the device, then create and preset the manager and hook two
 * adapters into its listener lists. startDataTransfer, applyNewFirmware, requestDFUInfo and
 * stopDataTransfer each take the shared lock, first with a plain try and then with a timed one. If
 * the lock stays busy they skip their work, so none of them overlaps another. A normal run checks
 * the firmware files and starts the manager in startDataTransfer, then starts the commit through
 * applyNewFirmware, and stopDataTransfer cancels it. Status and progress go first to the listener
 * passed to startDataTransfer, then to each registered listener.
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
import com.lorvevel.sdk.api.utils.ChipType;
import com.lorvevel.sdk.api.utils.ConnectionProtocol;
import com.lorvevel.sdk.api.utils.FotaStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import app.bluetooth.LorvevelLinker;
import app.fota6.RelayFotaManager;
import app.power.mode.PowerMode;
import app.lorvevel.anc.PacketDispatcher;
import app.lorvevel.anc.HostStateHandler;
import lorvevel.host.AbstractHost;
import link.AddressType;
import link.BleDeviceInfo;
import link.ConnectParams;
import link.ClassicLink;
import app.bluetooth4.LinkType;
import dual.DualAction;
import dual.DualActionInfo;
import update.settings.FirmwareConfig;
import stage.BaseFotaStage;
import stage.ReadStatusStage;
import role.DeviceRole2;
import race.RaceCommand;
import util.ByteUtils;

public final class RelayFotaControl implements LorvevelFOTAControl {

    /**
     * Created in initConnection. Add, remove and both notify loops synchronize on this queue, and
     * add skips a listener that is already present.
     */
    public ConcurrentLinkedQueue<LorvevelFOTAStatusListener> listeners;
    /**
     * Set by startDataTransfer, replacing any earlier one. It hears each status and progress
     * change before the registered listeners do.
     */
    public LorvevelFOTAStatusListener statusListener;
    public LorvevelDevice device;
    public FotaInfo fotaInfo;
    public RelayFotaManager manager;
    public LorvevelLinker bridge;
    /**
     * Both are cleared to null by requestDFUInfo before each version query.
     */
    public String pendingVersion, pendingName;
    /**
     * Built in initConnection and handed to the manager in initManager. Its link type decides
     * which connect call startManager makes.
     */
    public ConnectParams connectionSpec;
    public final LorvevelLogger logger = LorvevelLogger.getInstance();
    /**
     * Guards the public operations. Each releases it in finally only if the current thread holds
     * it, because acquisition may have failed.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public boolean busy = false;
    /**
     * Reset to 0 by startManager and returned by getCurrentProgress. notifyProgress forwards
     * values without storing them here.
     */
    public int progress = 0;
    /**
     * startManager copies this into manager.dualDevice. startDataTransfer sets it from the FOTA
     * target, and the targeted requestDFUInfo clears it.
     */
    public boolean dualTarget = true;
    /**
     * Monitor for the requestDFUInfo wait. stopDataTransfer notifies it so that wait can end
     * early.
     */
    public final Object flowLock = new Object();
    /**
     * Set to 1 or 2 by the chosen constructor. startManager copies it into manager.stageIndex.
     */
    public final int mode;
    public final FotaListenerAdapter managerListener;
    public final ChannelListenerAdapter managerCallback;
    public final DeviceManager state;
    public final DeviceConnector config;

    /**
     * Mode 1 ends up in manager.stageIndex and, for background transfers, in both FirmwareConfig
     * modes.
     */
    public RelayFotaControl(DeviceManager statusContext, DeviceConnector config) {
        this.mode = 1;
        this.managerListener = new FotaListenerAdapter(this, 1);
        this.managerCallback = new ChannelListenerAdapter(this, 1);
        this.state = statusContext;
        this.config = config;
        // initConnection must run first, because initManager reads the bridge and connectionSpec
        // that it sets.
        this.initConnection();
        this.initManager();
    }

    public RelayFotaControl(DeviceManager statusContext, DeviceConnector config, int mode) {
        this.managerListener = new FotaListenerAdapter(this, 1);
        this.managerCallback = new ChannelListenerAdapter(this, 1);
        this.state = statusContext;
        this.config = config;
        // With mode 2, startManager sets stageIndex to 2, so background transfers also get
        // FirmwareConfig counts of 2, the same count foreground transfers use.
        this.mode = 2;
        this.initConnection();
        this.initManager();
    }

    /**
     * Static so it can be called with any control instance. The direct listener is told first,
     * then each registered listener, while the queue's monitor is held, so a concurrent register
     * or unregister waits until the loop ends.
     */
    public static void notifyStatus(final RelayFotaControl control, final FotaStatus fotaStatus) {
        final LorvevelFOTAStatusListener statusListener = control.statusListener;
        if (statusListener != null) {
            statusListener.onFotaStatusChanged(fotaStatus);
        }
        synchronized (control.listeners) {
            for (final LorvevelFOTAStatusListener listener : control.listeners) {
                listener.onFotaStatusChanged(fotaStatus);
            }
        }
    }

    /**
     * Every protocol except BLE and LEA gets a ClassicLink. BLE and LEA get a BleDeviceInfo
     * carrying the related device MAC and the LE address type. Both use the device's target
     * address.
     */
    public final void initConnection() {
        final DeviceConnector config = this.config;
        this.device = config.device;
        this.bridge = config.transport;
        this.listeners = new ConcurrentLinkedQueue<LorvevelFOTAStatusListener>();
        if (this.device.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_BLE && this.device.getPreferredProtocol() != ConnectionProtocol.PROTOCOL_LEA) {
            this.connectionSpec = new ClassicLink(this.device.getTargetAddr());
        }
        else {
            final BleDeviceInfo bleDeviceInfo = new BleDeviceInfo(this.device.getTargetAddr());
            this.connectionSpec = bleDeviceInfo;
            this.connectionSpec.relatedMac = this.device.getRelatedDeviceMAC();
            bleDeviceInfo.addressType = AddressType.LE;
        }
    }

    /**
     * Builds a fresh manager with its counters, flags, locks and packet handlers preset. The
     * handlers receive the manager itself, and the context and connection come from the bridge.
     */
    public final void initManager() {
        final LorvevelLinker bridge = this.bridge;
        final ConnectParams connectionSpec = this.connectionSpec;
        final RelayFotaManager manager = new RelayFotaManager();
        manager.logger = LorvevelLogger.getInstance();
        manager.listeners = Collections.synchronizedList(new ArrayList<>());
        manager.agentFotaState = 65535;
        manager.partnerFotaState = 65535;
        manager.historyState = 65535;
        manager.dualDevice = false;
        manager.agentStatus = new FirmwareConfig(1);
        manager.partnerStatus = new FirmwareConfig(0);
        manager.flashAllowed = true;
        manager.agentBattery = 255;
        manager.partnerBattery = 255;
        manager.retryIndex = -1;
        manager.respTimeoutMs = 9000;
        manager.retryDelay = 3500;
        manager.longPacketMode = false;
        manager.retryLimit = 1;
        manager.agentDone = false;
        manager.partnerDone = false;
        manager.queryPending = false;
        manager.roleSwitching = false;
        manager.started = false;
        manager.actingDualAction = DualAction.UNKNOWN;
        manager.dualInfo = DualActionInfo.UNKNOWN;
        manager.cancelled = false;
        manager.commitCount = 0;
        manager.batteryThreshold = 50;
        manager.pingLock = new ReentrantLock();
        manager.responseLock = new ReentrantLock();
        manager.longPacketLock = new ReentrantLock();
        manager.adaptiveMode = false;
        manager.stageIndex = 1;
        manager.fwVersion = "";
        manager.readCallback = new PacketDispatcher(4, manager);
        manager.writeCallback = new HostStateHandler(4, manager);
        manager.context = (Context) bridge.context;
        manager.connectionManager = bridge;
        manager.appListeners = new LinkedList<>();
        manager.connectionManager = bridge;
        manager.connectParams = connectionSpec;
        // The call on the next lines overwrites this address with device.getTargetAddr(). That is
        // the same value, because initConnection built the spec from it.
        manager.setDeviceAddress(connectionSpec.targetAddress);
        this.manager = manager;
        manager.setDeviceAddress(this.device.getTargetAddr());
        final List callbacks = this.manager.listeners;
        // managerListener is added only if it is absent. managerCallback is appended to the newly
        // created appListeners list.
        if (!callbacks.contains(this.managerListener)) {
            callbacks.add(this.managerListener);
        }
        this.manager.appListeners.add(this.managerCallback);
    }

    @Override
    public boolean applyNewFirmware(final int batteryLevelThreshold) {
        final DeviceManager state = this.state;
        final ReentrantLock lock = this.lock;
        this.logger.d("AB1568RelayFotaControl", "function = applyNewFirmware-begin");
        try {
            if (lock.tryLock() || lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                state.isConnecting = true;
                this.startCommit(batteryLevelThreshold);
            }
        }
        catch (final Exception ex) {
            this.logger.e(ex);
            state.fotaStatus = FotaStatus.EXCEPTION;
        }
        finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        this.logger.d("AB1568RelayFotaControl", "function = applyNewFirmware-end");
        return false;
    }

    /**
     * Runs while holding the manager's pingLock, taken within 5 s. If the lock is not obtained,
     * nothing happens. Exceptions are only logged and do not change fotaStatus.
     */
    public final void startCommit(final int batteryLevelThreshold) {
        final RelayFotaManager manager = this.manager;
        final ReentrantLock pingLock = manager.pingLock;
        manager.logger.d("AirohaFotaMgr1568Relay", "function = startCommitProcess: batteryThrd: " + batteryLevelThreshold);
        try {
            if (pingLock.tryLock() || pingLock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                // Ping, response and retry timers are stopped, the manager is reset and queued
                // transmission is cancelled before the commit starts, so earlier activity is
                // halted first.
                manager.stopPingTimerTask3();
                manager.stopRespAndRetryTimers();
                manager.reset();
                manager.deviceConnection.cancelTx("LorvevelFOTA");
                manager.commitCount = 0;
                manager.roleSwitching = true;
                // Dual devices use the TWS commit. A single device records the Commit action
                // before its commit starts. The static role becomes AGENT only after either call
                // returns.
                if (manager.dualDevice) {
                    manager.startTwsCommit3(batteryLevelThreshold);
                }
                else {
                    manager.dualInfo = DualActionInfo.Commit;
                    manager.startSingleCommit3(batteryLevelThreshold);
                }
                RelayFotaManager.role = DeviceRole2.AGENT;
            }
        }
        catch (final Exception ex) {
            manager.logger.e(ex);
        }
        finally {
            if (pingLock.isHeldByCurrentThread()) {
                pingLock.unlock();
            }
        }
    }

    @Override
    public void destroy() {
        this.logger.d("AB1568RelayFotaControl", "function = destroy-begin");
        throw null;
    }

    @Override
    public LorvevelDevice getDevice() {
        return this.device;
    }

    @Override
    public int getCurrentProgress() {
        return this.progress;
    }

    @Override
    public FotaStatus getOTAStatus() {
        return this.state.fotaStatus;
    }

    @Override
    public RofsInfo requestROFSVersion(final FotaSettings.FotaTargetEnum fotaTargetEnum) {
        return null;
    }

    @Override
    public FotaInfo requestDFUInfo(final FotaSettings.FotaTargetEnum fotaTargetEnum) {
        // Any target leads to a single-device setting: dualTarget is cleared here, and
        // startManager later copies that into manager.dualDevice.
        this.dualTarget = false;
        return this.requestDFUInfo();
    }

    @Override
    public FotaInfo requestDFUInfo() {
        this.logger.d("AB1568RelayFotaControl", "function = requestDFUInfo-begin");
        try {
            if (this.lock.tryLock() || this.lock.tryLock(5000L, TimeUnit.MILLISECONDS)) {
                final Object flowLock = this.flowLock;
                synchronized (flowLock) {
                    this.fotaInfo = null;
                    this.pendingVersion = null;
                    this.pendingName = null;
                    // The request is sent inside the synchronized block. Any notifier that
                    // synchronizes on flowLock is blocked until wait releases the monitor, so a
                    // fast reply cannot notify before the wait begins.
                    this.requestSingleFwVersion();
                    this.logger.d("AB1568RelayFotaControl", "state = FlowLock with timeout 5s");
                    this.flowLock.wait(5000L);
                }
            }
        }
        catch (final Exception ex) {
            this.logger.e(ex);
            this.state.fotaStatus = FotaStatus.EXCEPTION;
        }
        finally {
            if (this.lock.isHeldByCurrentThread()) {
                this.lock.unlock();
            }
        }
        this.logger.d("AB1568RelayFotaControl", "function = requestDFUInfo-end");
        return this.fotaInfo;
    }

    /**
     * Resets the query flag and RaceCommand.pending, renews the stage queue and offers one
     * ReadStatusStage for the agent role. Polling starts only after that stage is in the fresh
     * queue.
     */
    public final void requestSingleFwVersion() {
        final RelayFotaManager manager = this.manager;
        manager.queryPending = false;
        manager.logger.d("AirohaFotaMgr1568Relay", "function = getSingleFwVersion()");
        manager.renewStageQueue3();
        RaceCommand.pending = false;
        manager.stageQueue.offer(new ReadStatusStage(manager, DeviceRole2.AGENT.getId(), 1));
        manager.startPollStageQueue();
    }

    /**
     * Returns true for null settings, after passing null paths to the manager. Otherwise a file is
     * rejected only when scanFirmwareFile returns 0 for each text it is checked against. A file
     * whose name entry is not found (-1) is therefore accepted.
     */
    public final boolean setFilePaths(final FotaSettings fotaSettings) {
        boolean b = true;
        if (fotaSettings == null) {
            this.logger.d("AB1568RelayFotaControl", "state = doMgrSetFilePath: fotaSettings is null");
            this.manager.setFilePaths(null, null);
        }
        else {
            final String leftBinFilePath = fotaSettings.getLeftBinFilePath();
            final String rightBinFilePath = fotaSettings.getRightBinFilePath();
            final String e = this.state.chipName;
            final ChipType chipType = this.state.chipType;
            String s;
            String s2;
            // Chooses the chip-specific name texts. For AB157x_DUAL, the left file's name must
            // contain the chip name or DUAL_CHIP_SLAVE. The right file's name must contain
            // DUAL_CHIP, DUAL_CHIP_MASTER or DUAL_CHIP_SLAVE.
            if (chipType == ChipType.AB158x_DUAL) {
                s = "DUAL_CHIP_BT";
                s2 = "DUAL_CHIP_ULL";
            }
            else if (chipType == ChipType.AB157x_DUAL) {
                s = "DUAL_CHIP_SLAVE";
                s2 = "DUAL_CHIP_MASTER";
            }
            else {
                s = "AB1565_DUAL_CHIP";
                s2 = "AB1568_DUAL_CHIP";
            }
            // The paths are handed to the manager before the check, so they remain set even when
            // false is returned.
            this.manager.setFilePaths(leftBinFilePath, rightBinFilePath);
            if (this.scanFirmwareFile(leftBinFilePath, e) == 0 && this.scanFirmwareFile(leftBinFilePath, s) == 0 || this.scanFirmwareFile(rightBinFilePath, "DUAL_CHIP") == 0 && this.scanFirmwareFile(rightBinFilePath, s2) == 0 && this.scanFirmwareFile(rightBinFilePath, s) == 0) {
                b = false;
            }
            else {
                this.manager.setFilePaths(leftBinFilePath, rightBinFilePath);
            }
        }
        return b;
    }

    /**
     * Walks the tag/length header of a firmware file and checks whether its name entry contains the given text.
     * Returns 1 if it does, 0 if it does not, -1 if no name entry was read.
     */
    public final int scanFirmwareFile(final String s, final String s2) {
        int n = -1;
        try {
            // One read fills at most 4096 bytes. Parsing begins at offset 256, and each entry is a
            // 2-byte tag followed by a 2-byte length.
            final FileInputStream fileInputStream = new FileInputStream(new File(s));
            final byte[] array = new byte[4096];
            fileInputStream.read(array);
            int index = 256;
            while (index < 4096) {
                // Arrays.copyOfRange pads with zeros past the end of the buffer, so an entry near
                // offset 4096 reads zero bytes rather than throwing.
                final byte[] copyOfRange = Arrays.copyOfRange(array, index, index + 2);
                final int n3 = index + copyOfRange.length;
                final byte[] copyOfRange2 = Arrays.copyOfRange(array, n3, n3 + 2);
                index = n3 + copyOfRange2.length;
                // The two length bytes are passed to bytesToShort in swapped order, second byte
                // first.
                final short length = ByteUtils.bytesToShort(copyOfRange2[1], copyOfRange2[0]);
                // Package and version entries are skipped by their length. A tag at 256 with
                // length 10 moves index to 256 + 4 + 10 = 270.
                if (FirmwareHeaderTag.PackageInfo.getValue() != copyOfRange[0] && FirmwareHeaderTag.VersionInfo.getValue() != copyOfRange[0]) {
                    int countEnd;
                    int blockSize;
                    // A mover-info entry has a 4-byte count followed by count × 12 bytes. With
                    // count 3 at index 300, countEnd is 304 and the next index is 304 + 36 = 340.
                    if (FirmwareHeaderTag.MoverInfo.getValue() == copyOfRange[0]) {
                        final byte[] copyOfRange3 = Arrays.copyOfRange(array, index, index + 4);
                        countEnd = index + copyOfRange3.length;
                        blockSize = ByteUtils.bytesToInt(copyOfRange3) * 12;
                    }
                    else {
                        if (FirmwareHeaderTag.MoverSHA.getValue() != copyOfRange[0]) {
                            if (FirmwareHeaderTag.IC_name.getValue() != copyOfRange[0] && FirmwareHeaderTag.FW_name.getValue() != copyOfRange[0]) {
                                // Any tag other than the handled ones ends the scan, leaving the
                                // result at -1.
                                break;
                            }
                            // Only tag byte 32 is read as text. For other name tags the loop
                            // continues from just past the length field.
                            if (copyOfRange[0] == 32) {
                                final byte[] copyOfRange5 = Arrays.copyOfRange(array, index, length + index);
                                final StringBuilder sb = new StringBuilder();
                                // Collects bytes up to the first zero and keeps those of value 32
                                // or more. Java bytes are signed, so values above 127 are negative
                                // and dropped.
                                for (int i = 0; i < copyOfRange5.length; ++i) {
                                    if (copyOfRange5[i] == 0) {
                                        break;
                                    }
                                    if (copyOfRange5[i] >= 32) {
                                        sb.append((char)copyOfRange5[i]);
                                    }
                                }
                                // The upper-cased name is compared with s2 as given, so a
                                // lower-case s2 never matches. A match gives 1, otherwise 0, and
                                // either way the scan stops.
                                n = sb.toString().toUpperCase().contains(s2) ? 1 : 0;
                                break;
                            }
                            continue;
                        }
                        final byte[] copyOfRange4 = Arrays.copyOfRange(array, index, index + 4);
                        countEnd = index + copyOfRange4.length;
                        blockSize = ByteUtils.bytesToInt(copyOfRange4) * 32;
                    }
                    index = blockSize + countEnd;
                    continue;
                }
                index += length;
            }
            fileInputStream.close();
            return n;
        }
        catch (final Exception ex) {
            this.logger.e(ex);
        }
        return n;
    }

    @Override
    public boolean startDataTransfer(final FotaSettings fotaSettings, final LorvevelFOTAStatusListener statusListener) {
        final DeviceManager state = this.state;
        final ReentrantLock lock = this.lock;
        this.logger.d("AB1568RelayFotaControl", "function = startDataTransfer-begin");
        this.logger.d("AB1568RelayFotaControl", "variable = FotaMode: " + fotaSettings.getFotaMode());
        this.logger.d("AB1568RelayFotaControl", "variable = BatteryLevelThrd: " + fotaSettings.getBatteryLevelThrd());
        try {
            if (lock.tryLock() || lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                this.statusListener = statusListener;
                this.dualTarget = (fotaSettings.getFotaTarget() == FotaSettings.FotaTargetEnum.Dual);
                boolean background;
                boolean adaptive;
                // Background sets only the background flag, Adaptive sets both flags, and every
                // other mode leaves both false, which gives the foreground path in startManager.
                switch (fotaSettings.getFotaMode()) {
                    case Background: {
                        adaptive = false;
                        background = true;
                        break;
                    }
                    case Adaptive: {
                        background = true;
                        adaptive = true;
                        break;
                    }
                    default: {
                        background = false;
                        adaptive = false;
                        break;
                    }
                }
                FotaStatus q;
                // When the file check fails, the manager is not started and FOTA_START_FAIL is
                // stored for the posted notifier.
                if (this.setFilePaths(fotaSettings)) {
                    this.startManager(fotaSettings.getBatteryLevelThrd(), fotaSettings.getPartialReadFlashLengthKB(), background, adaptive);
                    state.isConnecting = true;
                    q = FotaStatus.STATUS_STARTED;
                }
                else {
                    state.isConnecting = false;
                    q = FotaStatus.FOTA_START_FAIL;
                }
                state.fotaStatus = q;
                // The result is posted to the main looper, so it runs there after this method has
                // returned. The caller gets state.isConnecting.
                new Handler(((Context) this.config.transport.context).getMainLooper()).post(new FotaStatusNotifier(this));
            }
        }
        catch (final Exception ex) {
            this.logger.e(ex);
            state.fotaStatus = FotaStatus.EXCEPTION;
            state.isConnecting = false;
        }
        finally {
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
        this.logger.d("AB1568RelayFotaControl", "function = startDataTransfer-end");
        return state.isConnecting;
    }

    /**
     * Resets progress and the per-run manager flags, copies mode and dualTarget into the manager,
     * and tunes both FirmwareConfig objects. It then either queries at once if the device is
     * already connected, or starts a connection.
     */
    public final void startManager(final int batteryThreshold, final int partialReadLengthKb, final boolean background, final boolean adaptive) {
        this.progress = 0;
        this.manager.setDeviceAddress(this.device.getTargetAddr());
        final RelayFotaManager manager = this.manager;
        manager.stageIndex = this.mode;
        final boolean dualTarget = this.dualTarget;
        manager.logger.d("AirohaFotaMgr1568Relay", "function = start()");
        manager.batteryThreshold = batteryThreshold;
        manager.commitCount = 0;
        manager.actingDualAction = DualAction.UNKNOWN;
        manager.dualInfo = DualActionInfo.UNKNOWN;
        // KB are converted to bytes, so 4 gives 4096. The value is a static, like
        // BaseFotaStage.packetDelayMs and RaceCommand.pending, so it is shared by all instances.
        RelayFotaManager.partialReadLength = partialReadLengthKb * 1024;
        manager.dualDevice = dualTarget;
        manager.agentDone = false;
        manager.partnerDone = false;
        manager.queryPending = false;
        manager.roleSwitching = false;
        RaceCommand.pending = false;
        manager.adaptiveMode = false;
        final FirmwareConfig agentConfig = manager.agentStatus;
        // For background and adaptive runs, both counts take stageIndex, so mode 1 gives 1. Both
        // configs and the static packet delay use 200, long packets are enabled, and up to 3
        // retries are allowed.
        if (background) {
            final int stageIndex = agentConfig.count = manager.stageIndex;
            final FirmwareConfig partnerConfig = manager.partnerStatus;
            partnerConfig.count = stageIndex;
            PowerMode powerMode;
            if (adaptive) {
                manager.adaptiveMode = true;
                powerMode = PowerMode.Adaptive;
            }
            else {
                powerMode = PowerMode.Background;
            }
            agentConfig.priority = powerMode;
            partnerConfig.priority = powerMode;
            partnerConfig.delay = 200;
            agentConfig.delay = 200;
            manager.longPacketMode = true;
            manager.retryLimit = 3;
            BaseFotaStage.packetDelayMs = 200;
        }
        else {
            agentConfig.count = 2;
            final FirmwareConfig partnerConfig = manager.partnerStatus;
            partnerConfig.count = 2;
            final PowerMode powerMode = agentConfig.priority = PowerMode.Active;
            agentConfig.delay = 0;
            partnerConfig.priority = powerMode;
            partnerConfig.delay = 0;
            manager.longPacketMode = false;
            manager.retryLimit = 0;
            BaseFotaStage.packetDelayMs = 0;
        }
        // The stage queue is renewed and started is set before connecting or querying, so both
        // paths see the new run's state.
        manager.renewStageQueue3();
        manager.started = true;
        if (manager.connectionManager.isConnected(manager.deviceAddress)) {
            manager.queryAfterConnected3();
        }
        else {
            // Connect path: the address comes from the connect params. GATT_LE links connect as
            // BleDeviceInfo and all others as ClassicLink, with writeCallback passed in the map.
            // The state and data listeners are attached only when a host is returned.
            final HashMap map = new HashMap<>();
            map.put("AirohaFotaMgr1568Relay", manager.writeCallback);
            final ConnectParams connectParams = manager.connectParams;
            manager.deviceAddress = connectParams.targetAddress;
            manager.deviceConnection = connectParams.linkType == LinkType.GATT_LE ? manager.connectionManager.connect2((BleDeviceInfo) connectParams, map) : manager.connectionManager.connect2((ClassicLink) connectParams, map);
            final AbstractHost deviceConnection = manager.deviceConnection;
            if (deviceConnection != null) {
                deviceConnection.addStateListener("AirohaFotaMgr1568Relay", manager.writeCallback);
                manager.deviceConnection.addDataListener("AirohaFotaMgr1568Relay", manager.readCallback);
            }
        }
    }

    @Override
    public boolean stopDataTransfer() {
        this.logger.d("AB1568RelayFotaControl", "function = stopDataTransfer-begin");
        boolean stopped;
        final Object flowLock = this.flowLock;
        synchronized (flowLock) {
            this.logger.d("AB1568RelayFotaControl", "state = notify FlowLock");
            this.flowLock.notify();
            stopped = false;
        }
        try {
            if (this.lock.tryLock() || this.lock.tryLock(10000L, TimeUnit.MILLISECONDS)) {
                this.cancelManager();
                stopped = true;
            }
        }
        catch (final Exception ex2) {
            this.logger.e(ex2);
            this.state.fotaStatus = FotaStatus.EXCEPTION;
        }
        finally {
            if (this.lock.isHeldByCurrentThread()) {
                this.lock.unlock();
            }
        }
        this.logger.d("AB1568RelayFotaControl", "function = stopDataTransfer-end");
        return stopped;
    }

    /**
     * Stops the ping timer, then cancels for one or both devices according to manager.dualDevice.
     */
    public final void cancelManager() {
        final RelayFotaManager manager = this.manager;
        manager.logger.d("AirohaFotaMgr1568Relay", "function = cancel()");
        manager.stopPingTimerTask3();
        manager.cancelFota(manager.dualDevice);
    }

    @Override
    public void registerOTAStatusListener(final LorvevelFOTAStatusListener lorvevelFOTAStatusListener) {
        this.logger.d("AB1568RelayFotaControl", "function = registerOTAStatusListener-begin");
        synchronized (this.listeners) {
            if (!this.listeners.contains(lorvevelFOTAStatusListener)) {
                this.listeners.add(lorvevelFOTAStatusListener);
            }
        }
        this.logger.d("AB1568RelayFotaControl", "function = registerOTAStatusListener-end");
    }

    @Override
    public void unregisterOTAStatusListener(final LorvevelFOTAStatusListener lorvevelFOTAStatusListener) {
        this.logger.d("AB1568RelayFotaControl", "function = unregisterOTAStatusListener-begin");
        synchronized (this.listeners) {
            if (this.listeners.contains(lorvevelFOTAStatusListener)) {
                this.listeners.remove(lorvevelFOTAStatusListener);
            }
        }
        this.logger.d("AB1568RelayFotaControl", "function = unregisterOTAStatusListener-end");
    }

    /**
     * Uses the same order as notifyStatus: the direct listener first, then the registered ones
     * under the queue's monitor.
     */
    public final void notifyProgress(final int n) {
        if (this.statusListener != null) {
            this.statusListener.onFotaProgressChanged(n);
        }
        synchronized (this.listeners) {
            for (final LorvevelFOTAStatusListener listener : this.listeners) {
                listener.onFotaProgressChanged(n);
            }
        }
    }

    @Override
    public void preTransferInit() {
    }

    @Override
    public void postTransferCleanup() {
    }
}
